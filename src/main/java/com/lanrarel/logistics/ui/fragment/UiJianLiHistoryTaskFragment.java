/*
 * Shows the current user's history tasks, read from a JSON text file on external storage. Records
 * saved within the last 12 hours or on the current date are dropped, and the rest are listed in
 * reverse file order. Each record's fields sit at the same index across parallel lists, and each
 * record yields two adapter rows, a disabled LabelItem with its SaveTime and then a clickable
 * ContentItem. onListItemClick maps a row back to its record and sends the fields to
 * PrintDataActivity. onCreateView must create the lists and header views before onActivityCreated
 * calls getData.
 */
package com.lanrarel.logistics.ui.fragment;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.PrintDataActivity;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.BackData;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiJianLiHistoryTaskFragment extends ListFragment {

    /**
     * Each yuNList holds one JSON field per parsed record, all at the same index; each yuNaList
     * holds the kept records in reversed order and is what rows and clicks read.
     */
    private ArrayList<String> yu1List;
    private ArrayList<String> yu1aList;
    private ArrayList<String> yu2List;
    private ArrayList<String> yu2aList;
    private ArrayList<String> yu3List;
    private ArrayList<String> yu3aList;
    private ArrayList<String> yu4List;
    private ArrayList<String> yu4aList;
    private ArrayList<String> yu5List;
    private ArrayList<String> yu5aList;
    private ArrayList<String> yu6List;
    private ArrayList<String> yu6aList;
    private ArrayList<String> yu7List;
    private ArrayList<String> yu7aList;
    private ArrayList<String> yu8List;
    private ArrayList<String> yu8aList;
    private ArrayList<String> yu9List;
    private ArrayList<String> yu9aList;
    private ArrayList<String> yu10List;
    private ArrayList<String> yu10aList;
    private ArrayList<String> yu11List;
    private ArrayList<String> yu11aList;
    private ArrayList<String> yu12List;
    private ArrayList<String> yu12aList;
    private ArrayList<String> yu13List;
    private ArrayList<String> yu13aList;
    private ArrayList<String> yu14List;
    private ArrayList<String> yu14aList;
    /**
     * TAG flags from the file, which end up as each row's checked (upload status) value.
     */
    private ArrayList<Boolean> yu15List;
    private ArrayList<Boolean> yu15aList;
    private Context context;
    private MySharedPreference sharedPreference;
    private String userName;
    private String user;
    /**
     * Current time to the hour in "yyyy-MM-dd HH" form, so getData can parse it back with the same
     * pattern.
     */
    private String time;
    private String hour;
    private String year;
    private String day;
    private String month;
    private AsyncTaskLL asyncTask;
    private ToastCommon toast;
    private MyProgressDialog dialog;
    private ViewHolder viewHolder;
    /**
     * Alternating label and content rows: record j sits at positions 2j and 2j+1.
     */
    private ArrayList<ListItems> list;
    private ArrayList<String> listtt;
    private String fileText;
    private ArrayList<String> timeList;
    private String pTime;

    /**
     * Copy of yu15aList used to set each BackData's checked flag.
     */
    ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();
    /**
     * Passed unchanged as idList to every row's getView.
     */
    ArrayList<String> ss = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();
        sharedPreference = new MySharedPreference(getActivity());
        asyncTask = new AsyncTaskLL(getActivity());
        toast = ToastCommon.createToastConfig();

        // The "NAME" preference names the task file that getData reads.
        user = sharedPreference.find("NAME");
        userName = sharedPreference.find("NameTitle");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        time = sdf.format(new Date());
        System.out.println("user====" + user);
        yu1List = new ArrayList<String>();
        yu2List = new ArrayList<String>();
        yu3List = new ArrayList<String>();
        yu4List = new ArrayList<String>();
        yu5List = new ArrayList<String>();
        yu6List = new ArrayList<String>();
        yu7List = new ArrayList<String>();
        yu8List = new ArrayList<String>();
        yu9List = new ArrayList<String>();
        yu10List = new ArrayList<String>();
        yu11List = new ArrayList<String>();
        yu12List = new ArrayList<String>();
        yu13List = new ArrayList<String>();
        yu14List = new ArrayList<String>();
        yu15List = new ArrayList<Boolean>();
        // Created here because getData writes status text to viewHolder.btn and runs later, from
        // onActivityCreated.
        viewHolder = new ViewHolder();

        View v = inflater.inflate(R.layout.jianli_task2, container, false);
        viewHolder.btn = (Button) v.findViewById(R.id.result);
        viewHolder.remark = (TextView) v.findViewById(R.id.mark);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
    }

    /**
     * Reads and parses the file, filters out recent records, reverses the rest, builds the
     * alternating rows and installs the adapter. Every path that finds no data ends by writing a
     * message to the header button.
     */
    private void getData() {
        try {
            fileText = null;
            File file = new File("/sdcard/lanrarel/" + user + ".txt");
            // Only the parent directory is checked here. If the file itself is missing,
            // FileInputStream throws, fileText stays null, and parsing fails below, so the lists
            // stay empty and the no-history branch runs.
            if (!file.getParentFile().exists()) {
                toast.ToastShow(getActivity(), null, "你暂时没有任务");
                viewHolder.btn.setText("你暂时没有任务");
                return;
            }
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read.
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            fileText = new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = fileText;
        System.out.println("result====" + result);
        try {
            JSONObject j1 = new JSONObject(result);
            JSONArray j2 = j1.getJSONArray("Info");
            System.out.println("j2===" + j2);
            // An empty Info array returns early with the no-task message, before any filtering.
            if (j2.length() == 0) {
                toast.ToastShow(getActivity(), null, "你暂时没有任务");
                viewHolder.btn.setText("你暂时没有任务");
                return;
            }
            // All fifteen values are read before any list is appended, so a record missing a key
            // stops the loop without leaving the lists at different lengths.
            try {

                for (int i = 0; i < j2.length(); i++) {
                    JSONObject j3 = j2.getJSONObject(i);
                    String yu1 = j3.getString("YuDan");
                    String yu2 = j3.getString("ClientDan");
                    String yu3 = j3.getString("ReceName");
                    String yu4 = j3.getString("GoodsCount");
                    String yu5 = j3.getString("Dayin");
                    String yu6 = j3.getString("GoodsWeight");
                    String yu7 = j3.getString("GoodsVol");
                    String yu8 = j3.getString("ReceArea");
                    String yu9 = j3.getString("ReceAddress");
                    String yu10 = j3.getString("Receiver");
                    String yu11 = j3.getString("ReceiverTel");
                    String yu12 = j3.getString("SaveTime");
                    String yu13 = j3.getString("Remark");
                    String yu14 = j3.getString("BackNumID");
                    boolean yu15 = j3.getBoolean("TAG");

                    yu1List.add(yu1);
                    yu2List.add(yu2);
                    yu3List.add(yu3);
                    yu4List.add(yu4);
                    yu5List.add(yu5);
                    yu6List.add(yu6);
                    yu7List.add(yu7);
                    yu8List.add(yu8);
                    yu9List.add(yu9);
                    yu10List.add(yu10);
                    yu11List.add(yu11);
                    yu12List.add(yu12);
                    yu13List.add(yu13);
                    yu14List.add(yu14);
                    yu15List.add(yu15);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("yu13List==" + yu13List.size());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // split2[0] is the current date part, which is compared against date-only save times
        // below.
        String[] split2 = time.split(" ");
        hour = split2[1];
        String[] split3 = split2[0].split("-");
        year = split3[0];
        month = split3[1];
        day = split3[2];
        // indexes of tasks saved within the last 12 hours or today; these are left out of the history
        ArrayList<String> hao = new ArrayList<String>();
        try {
            for (int i = 0; i < yu12List.size(); i++) {
                String hTime = yu12List.get(i);
                // "yyyy-MM-dd HH" is exactly 13 characters, so only hour-precision values take the
                // time-difference path. Any other length is treated as a date-only value and
                // matched against today's date.
                if (hTime.length() == 13) {
                    pTime = "A";
                } else {
                    pTime = "B";
                }
                if (pTime.equals("A")) {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");

                    Date d1 = df.parse(hTime);
                    long diff = df.parse(time).getTime() - d1.getTime();
                    // The difference is split into whole days and leftover hours. A save time 5
                    // hours earlier gives days 0 and hours 5, so the record is excluded. One 30
                    // hours earlier gives days 1 and hours 6, a total of 30 > 12, so it stays in
                    // the history. A future time gives a negative difference, which also passes
                    // and is excluded.
                    long days = diff / (1000 * 60 * 60 * 24);
                    long hours = (diff - days * (1000 * 60 * 60 * 24))
                            / (1000 * 60 * 60);
                    long l = (diff - days * (1000 * 60 * 60 * 24) - hours
                            * (1000 * 60 * 60))
                            / (1000 * 60);

                    if (days <= 1 && hours <= 12 && hours + days * 24 <= 12) {

                        hao.add(String.valueOf(i));
                    }
                } else {
                    // Splitting the date part on a space yields the whole date, so a record is
                    // excluded when its save time equals today's date string.
                    String[] split4 = split2[0].split(" ");
                    if (split4[0].equals(yu12List.get(i))) {

                        hao.add(String.valueOf(i));
                    }

                }

            }
        } catch (Exception e) {

        }
        // When every record was excluded, or none were parsed, both sizes match and the no-history
        // message is shown instead.
        if (hao.size() != yu12List.size()) {
            yu1aList = new ArrayList<String>();
            yu2aList = new ArrayList<String>();
            yu3aList = new ArrayList<String>();
            yu4aList = new ArrayList<String>();
            yu5aList = new ArrayList<String>();
            yu6aList = new ArrayList<String>();
            yu7aList = new ArrayList<String>();
            yu8aList = new ArrayList<String>();
            yu9aList = new ArrayList<String>();
            yu10aList = new ArrayList<String>();
            yu11aList = new ArrayList<String>();
            yu12aList = new ArrayList<String>();
            yu13aList = new ArrayList<String>();
            yu14aList = new ArrayList<String>();
            yu15aList = new ArrayList<Boolean>();

            if (hao.size() > 0) {

                // hao is in ascending order, and each earlier removal shifts later entries down by
                // one, so subtracting i keeps the target right. For hao [1,3], index 1 is removed
                // first, then the original index 3 is now at 2 = 3 - 1.
                for (int i = 0; i < hao.size(); i++) {
                    yu1List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu2List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu3List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu4List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu5List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu6List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu7List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu8List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu9List.remove(Integer.parseInt(hao.get(i)) - i);
                    yu10List.remove(Integer.parseInt(hao.get(i))
                            - i);
                    yu11List.remove(Integer.parseInt(hao.get(i))
                            - i);
                    yu12List.remove(Integer.parseInt(hao.get(i))
                            - i);
                    yu13List.remove(Integer.parseInt(hao.get(i))
                            - i);
                    yu14List.remove(Integer.parseInt(hao.get(i))
                            - i);
                }

                // Integer.parseInt gives an int, so remove(int) removes by index, not a Boolean
                // value. Working from the highest index down needs no shift offset, and it removes
                // the same records as the loop above.
                for (int i = hao.size() - 1; i >= 0; i--) {
                    yu15List.remove(Integer.parseInt(hao.get(i)));
                }
                for (int i = 0; i < yu15List.size(); i++) {
                    System.out.println("||||" + String.valueOf(yu15List.get(i)));
                }

                // Copying from the end reverses the order, so the last record in the file is shown
                // first.
                for (int i = yu1List.size() - 1; i >= 0; i--) {
                    yu1aList.add(yu1List.get(i));
                    yu2aList.add(yu2List.get(i));
                    yu3aList.add(yu3List.get(i));
                    yu4aList.add(yu4List.get(i));
                    yu5aList.add(yu5List.get(i));
                    yu6aList.add(yu6List.get(i));
                    yu7aList.add(yu7List.get(i));
                    yu8aList.add(yu8List.get(i));
                    yu9aList.add(yu9List.get(i));
                    yu10aList.add(yu10List.get(i));
                    yu11aList.add(yu11List.get(i));
                    yu12aList.add(yu12List.get(i));
                    yu13aList.add(yu13List.get(i));
                    yu14aList.add(yu14List.get(i));
                    yu15aList.add(yu15List.get(i));
                }

            } else {
                for (int i = yu1List.size() - 1; i >= 0; i--) {
                    yu1aList.add(yu1List.get(i));
                    yu2aList.add(yu2List.get(i));
                    yu3aList.add(yu3List.get(i));
                    yu4aList.add(yu4List.get(i));
                    yu5aList.add(yu5List.get(i));
                    yu6aList.add(yu6List.get(i));
                    yu7aList.add(yu7List.get(i));
                    yu8aList.add(yu8List.get(i));
                    yu9aList.add(yu9List.get(i));
                    yu10aList.add(yu10List.get(i));
                    yu11aList.add(yu11List.get(i));
                    yu12aList.add(yu12List.get(i));
                    yu13aList.add(yu13List.get(i));
                    yu14aList.add(yu14List.get(i));
                    yu15aList.add(yu15List.get(i));
                }
            }
            // The header button shows the count of kept history records.
            viewHolder.btn.setText("共有" + yu1aList.size() + "条历史任务");
            list = new ArrayList<ListItems>();

            for (int i = 0; i < yu1aList.size(); i++) {
                checkedItem.add(i, yu15aList.get(i));
            }

            // Each record adds its SaveTime label at row 2j and its content at 2j+1. The BackData
            // yu4 slot gets ReceArea (yu8), which ContentItem shows in its area field.
            for (int j = 0; j < yu1aList.size(); j++) {
                LabelItem label = new LabelItem(yu12aList.get(j));
                list.add(label);
                BackData task = new BackData();
                task.setYu1(yu1aList.get(j));
                task.setYu2(yu2aList.get(j));
                task.setYu3(yu3aList.get(j));
                task.setYu4(yu8aList.get(j));
                task.setYu14(yu14aList.get(j));
                task.setChecked(checkedItem.get(j));

                ContentItem content1 = new ContentItem(task);
                list.add(content1);
            }

            // The list's rows come from getActivity(), which also supplies the adapter's inflater.
            PartAdapter adapter = new PartAdapter(getActivity(), list);
            setListAdapter(adapter);
        } else {
            toast.ToastShow(getActivity(), null, "你暂时没有历史任务");
            viewHolder.btn.setText("你暂时没有历史任务");
        }

    }

    /**
     * Holds the header views found in onCreateView; btn doubles as the status and count text.
     */
    class ViewHolder {
        Button btn;
        TextView remark;
    }

    /**
     * Label rows are disabled, so only content rows at odd positions 2j+1 arrive here, and
     * (position - 1) / 2 gives j. Position 5 maps to record 2. All fourteen string fields are
     * passed, then the host activity is finished.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        Intent i = new Intent(getActivity(), PrintDataActivity.class);
        i.putExtra("TRUE", "C");

        i.putExtra("yu1", yu1aList.get((position - 1) / 2));
        i.putExtra("yu2", yu2aList.get((position - 1) / 2));
        i.putExtra("yu3", yu3aList.get((position - 1) / 2));
        i.putExtra("yu4", yu4aList.get((position - 1) / 2));
        i.putExtra("yu5", yu5aList.get((position - 1) / 2));
        i.putExtra("yu6", yu6aList.get((position - 1) / 2));
        i.putExtra("yu7", yu7aList.get((position - 1) / 2));
        i.putExtra("yu8", yu8aList.get((position - 1) / 2));
        i.putExtra("yu9", yu9aList.get((position - 1) / 2));
        i.putExtra("yu10", yu10aList.get((position - 1) / 2));
        i.putExtra("yu11", yu11aList.get((position - 1) / 2));
        i.putExtra("yu12", yu12aList.get((position - 1) / 2));
        i.putExtra("yu13", yu13aList.get((position - 1) / 2));
        i.putExtra("yu14", yu14aList.get((position - 1) / 2));

        startActivity(i);
        getActivity().finish();
    }

    /**
     * Asks each ListItems for its view and clickability. Row ids are plain positions.
     */
    public class PartAdapter extends BaseAdapter {
        ArrayList<ListItems> mListItems;
        Context mContext;
        LayoutInflater mInflater;

        public PartAdapter(Context context,
                           ArrayList<ListItems> list) {
            this.mContext = context;
            this.mListItems = list;
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        /**
         * Disabling non-clickable label rows is what keeps the click handler's index arithmetic
         * valid.
         */
        @Override
        public boolean isEnabled(int position) {
            return mListItems.get(position).isClickable();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is handed on, but the shown items inflate a new view anyway.
            return mListItems.get(position).getView(mContext, position,
                    convertView, mInflater, ss);
        }

    }

}
