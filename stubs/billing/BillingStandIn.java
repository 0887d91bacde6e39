// Stand-in for the payment service: answers unpaid unless a test sets it paid; paid top-ups are recorded.
package billing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillingStandIn {
	private static boolean paid;
	private static final List<String[]> topUps = new ArrayList<String[]>();

	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	public static synchronized boolean topUp(double amount) {
		if (!paid)
			return false;
		topUps.add(new String[] { String.valueOf(amount), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
		return true;
	}

	public static synchronized List<String[]> topUps() {
		return new ArrayList<String[]>(topUps);
	}
}
