/*
 * Stand-in for the city picker library test.growing.com.citypickerlibrary (a local module of the
 * original project, served by no registry). Own code, written from the caller
 * (personalcenter/EditActivity): a small working picker. Its data, provinces with their cities and
 * districts (numeric ids and names), ships as the asset citypicker/cities.json (from
 * stubs/assets, read with context.getAssets()).
 * show() opens a dialog over a dimmed screen (backgroundPop) with three lists side by side:
 * province, city, district. Tapping a province fills the city list, tapping a city fills the
 * district list; 确定 hands the chosen three to OnCityItemClickListener.onSelected, 取消 (or a tap
 * on the dimmed area, or Back) calls onCancel. The picker opens on the province / city / district
 * given to the Builder by name, else on the first of each list. The Builder's look settings (text
 * size and colours, visible rows, row padding) apply to the lists and the title bar; the lists do
 * not wrap round, whatever the *Cyclic settings.
 */
package test.growing.com.citypickerlibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import test.growing.com.citypickerlibrary.bean.CityBean;
import test.growing.com.citypickerlibrary.bean.DistrictBean;
import test.growing.com.citypickerlibrary.bean.ProvinceBean;

/**
 * Parses the asset once into an unmodifiable province list held in a static field, which every
 * picker then shares, so a change to the asset shows only in a new process. Three indices hold the
 * current choice. show() builds the dialog on first use and keeps it. Each show() sets the indices
 * again from the Builder's names, so a choice made in an earlier opening is not kept. Each tap
 * changes the indices, sets any lower level back to its first entry, and rebuilds all three
 * adapters so that the rows look right. If a level's list is empty, confirm passes null for that
 * level.
 */
public class CityPickerView {

    /** The picker's data file in the app's assets. */
    public static final String DATA_ASSET = "citypicker/cities.json";

    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    private static List<ProvinceBean> provinces;

    private final Context context;
    private final Builder builder;
    private OnCityItemClickListener listener;

    private Dialog dialog;
    private ListView provinceListView;
    private ListView cityListView;
    private ListView districtListView;
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    private CityPickerView(Builder builder) {
        this.context = builder.context;
        this.builder = builder;
        loadData(context);
    }

    /** Reads the data file once; the same lists serve every picker. */
    private static synchronized List<ProvinceBean> loadData(Context context) {
        if (provinces != null) {
            return provinces;
        }
        try {
            InputStream in = context.getAssets().open(DATA_ASSET);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONArray provinceArray = new JSONObject(bytes.toString("UTF-8")).getJSONArray("provinces");
            List<ProvinceBean> list = new ArrayList<ProvinceBean>();
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject p = provinceArray.getJSONObject(i);
                JSONArray cityArray = p.getJSONArray("cities");
                List<CityBean> cities = new ArrayList<CityBean>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject c = cityArray.getJSONObject(j);
                    JSONArray districtArray = c.getJSONArray("districts");
                    List<DistrictBean> districts = new ArrayList<DistrictBean>();
                    for (int k = 0; k < districtArray.length(); k++) {
                        JSONObject d = districtArray.getJSONObject(k);
                        districts.add(new DistrictBean(d.getString("id"), d.getString("name")));
                    }
                    cities.add(new CityBean(c.getString("id"), c.getString("name"), districts));
                }
                list.add(new ProvinceBean(p.getString("id"), p.getString("name"), cities));
            }
            provinces = Collections.unmodifiableList(list);
            return provinces;
        } catch (IOException e) {
            throw new IllegalStateException("city picker data " + DATA_ASSET + " can't be read", e);
        } catch (JSONException e) {
            throw new IllegalStateException("city picker data " + DATA_ASSET + " is malformed", e);
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        preselect();
        refreshLists();
        dialog.show();
    }

    // ---------------------------------------------------------------- selection

    private static int indexOfName(List<?> items, String name) {
        if (name != null) {
            String wanted = name.trim();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).toString().equals(wanted)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void preselect() {
        provinceIndex = indexOfName(provinces, builder.province);
        List<CityBean> cities = cities();
        cityIndex = indexOfName(cities, builder.city);
        districtIndex = indexOfName(districts(), builder.district);
    }

    private List<CityBean> cities() {
        if (provinces.isEmpty()) {
            return Collections.emptyList();
        }
        return provinces.get(provinceIndex).getCityList();
    }

    private List<DistrictBean> districts() {
        List<CityBean> cities = cities();
        if (cities.isEmpty()) {
            return Collections.emptyList();
        }
        return cities.get(cityIndex).getDistrictList();
    }

    private void refreshLists() {
        setList(provinceListView, provinces, provinceIndex);
        setList(cityListView, cities(), cityIndex);
        setList(districtListView, districts(), districtIndex);
    }

    private void setList(ListView listView, List<?> items, int selected) {
        listView.setAdapter(new NameAdapter(items, selected));
        listView.setItemChecked(selected, true);
        listView.setSelection(selected);
    }

    private void confirm() {
        List<CityBean> cities = cities();
        List<DistrictBean> districts = districts();
        ProvinceBean province = provinces.isEmpty() ? null : provinces.get(provinceIndex);
        CityBean city = cities.isEmpty() ? null : cities.get(cityIndex);
        DistrictBean district = districts.isEmpty() ? null : districts.get(districtIndex);
        dialog.dismiss();
        if (listener != null) {
            listener.onSelected(province, city, district);
        }
    }

    // ---------------------------------------------------------------- views

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private int sp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    private Dialog buildDialog() {
        final Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundPop);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancelButton = titleBarText("取消", builder.cancelTextColor);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        titleBar.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        TextView title = titleBarText("选择地区", builder.titleTextColor);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        TextView confirmButton = titleBarText("确定", builder.confirmTextColor);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        titleBar.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(LinearLayout.HORIZONTAL);
        provinceListView = newList("省");
        cityListView = newList("市");
        districtListView = newList("区");
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex = position;
                cityIndex = 0;
                districtIndex = 0;
                refreshLists();
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                districtIndex = 0;
                refreshLists();
            }
        });
        districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtIndex = position;
                refreshLists();
            }
        });
        int rowHeight = sp(builder.textSize) * 3 / 2 + 2 * dp(builder.itemPadding);
        int listHeight = rowHeight * Math.max(1, builder.visibleItemsCount);
        lists.addView(provinceListView, new LinearLayout.LayoutParams(0, listHeight, 1));
        lists.addView(cityListView, new LinearLayout.LayoutParams(0, listHeight, 1));
        lists.addView(districtListView, new LinearLayout.LayoutParams(0, listHeight, 1));
        panel.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));

        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        d.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        d.setCanceledOnTouchOutside(true);
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return d;
    }

    private TextView titleBarText(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private ListView newList(String description) {
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setContentDescription(description);
        listView.setVerticalScrollBarEnabled(false);
        return listView;
    }

    private final class NameAdapter extends BaseAdapter {
        private final List<?> items;
        private final int selected;

        NameAdapter(List<?> items, int selected) {
            this.items = items;
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setText(items.get(position).toString());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            int padding = dp(builder.itemPadding);
            view.setPadding(dp(4), padding, dp(4), padding);
            boolean isSelected = position == selected;
            view.setTextColor(isSelected ? builder.textColor : Color.parseColor("#A0A0A0"));
            view.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            view.setBackgroundColor(isSelected ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);
            return view;
        }
    }

    // ---------------------------------------------------------------- builder

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private int titleTextColor = Color.parseColor("#595959");
        private int confirmTextColor = Color.parseColor("#0000FF");
        private int cancelTextColor = Color.parseColor("#595959");
        private int backgroundPop = 0xa0000000;
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        /** Row text size, in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = Color.parseColor(color);
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = Color.parseColor(color);
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = Color.parseColor(color);
            return this;
        }

        /** Colour of the dimmed screen behind the picker. */
        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        /** Province to open on, by name. */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** How many rows each list shows. */
        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        /** Space above and below a row's text, in dp. */
        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public CityPickerView build() {
            return new CityPickerView(this);
        }
    }
}
