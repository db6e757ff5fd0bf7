/*
 * Shows a three-wheel picker at the bottom of the screen for a province, city and county taken
 * from a nested Address tree, and reports the chosen three through OnSelectItemListener when
 * confirm is tapped. The constructor fills all three wheels at once, preselecting entries whose
 * codes match the given strings. After that, each province or city scroll rebuilds the lower
 * wheels from datas. The shared lists provinces, cities and countries back the wheels, so the
 * positions the wheels report index straight into them. An empty level always holds one blank
 * entry, so those reads never meet an empty list.
 */
package net.cylalix.app.eyu.ui.register_new.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.weigan.loopview.KeyValue;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.register_new.widget.model.Address;

public class SelectAddressDialog extends Dialog implements View.OnClickListener {

    LoopView province;
    LoopView city;
    LoopView country;
    /**
     * These lists are the items the wheels show; they are cleared and refilled in place, and
     * onClick indexes them with each wheel's selected position.
     */
    private List<KeyValue> provinces = new ArrayList<>();
    private List<KeyValue> cities = new ArrayList<>();
    private List<KeyValue> countries = new ArrayList<>();

    private OnSelectItemListener onSelectItemListener;
    private List<Address> datas;
    /**
     * Position in datas of the province whose cities the city wheel shows; the city listener reads
     * it to find the current province, so it must change whenever the province wheel changes.
     */
    int provinceIndex = 0;
    /**
     * Position of the preselected city, read only while init fills the county wheel.
     */
    int cityIndex = 0;

    /**
     * datas must hold at least one province, since init reads datas.get(provinceIndex) at once;
     * pro, cy and cry are codes to preselect and may be empty.
     */
    public SelectAddressDialog(@NonNull Context context, List<Address> datas, String pro, String cy, String cry) {
        super(context, R.style.dialogStyle);
        this.datas = datas;
        init(context, pro, cy, cry);
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    private void init(Context context, String pro, String cy, String cry) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_adrress_selector, null);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        province = (LoopView) view.findViewById(R.id.province);
        provinces.clear();
        provinces.addAll(rebuildData(datas));
        province.setItems(provinces);
        province.setListener(new MyItemSelectedListener("province"));
        // A province is preselected only when pro equals an entry's code; with no match
        // provinceIndex stays 0 and the first province is shown.
        if (!TextUtils.isEmpty(pro)) {
            for (int i = 0; i < provinces.size(); i++) {
                if (pro.equals(provinces.get(i).getKey())) {
                    province.setInitPosition(i);
                    provinceIndex = i;
                    break;
                }
            }
        }

        city = (LoopView) view.findViewById(R.id.city);
        cities.clear();
        // Cities always come from the preselected province, or the first one, so the city wheel
        // matches the province wheel from the start.
        List<Address> cityData = datas.get(provinceIndex).getAddresses();
        cities.addAll(rebuildData(cityData));
        // A level with no children gets one blank entry, so the wheel has an item and onClick can
        // read position 0.
        if (cities.isEmpty()) {
            cities.add(new KeyValue("", ""));
        }
        city.setItems(cities);
        city.setListener(new MyItemSelectedListener("city"));
        if (!TextUtils.isEmpty(cy)) {
            for (int i = 0; i < cities.size(); i++) {
                if (cy.equals(cities.get(i).getKey())) {
                    city.setInitPosition(i);
                    cityIndex = i;
                    break;
                }
            }
        }

        country = (LoopView) view.findViewById(R.id.country);
        countries.clear();
        // Counties come from the chosen city; when the province has no cities, null is passed and
        // rebuildData returns an empty list, which then gets the blank entry below.
        countries.addAll(rebuildData(cityData == null || cityData.isEmpty() ? null : cityData.get(cityIndex).getAddresses()));
        if (countries.isEmpty()) {
            countries.add(new KeyValue("", ""));
        }
        country.setItems(countries);
        // The county position is not stored, since no listener reads it.
        if (!TextUtils.isEmpty(cry)) {
            for (int i = 0; i < countries.size(); i++) {
                if (cry.equals(countries.get(i).getKey())) {
                    country.setInitPosition(i);
                    break;
                }
            }
        }

        confirm.setOnClickListener(this);

        // Back and outside taps don't close the dialog; here confirm is the only view given a
        // click listener, and onClick dismisses it.
        setCancelable(false);

        // Width is the full display width in pixels and height wraps the content; with bottom
        // gravity the picker spans the screen's lower edge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The dialog is dismissed first for any clicked view; only confirm then reports a
        // selection.
        dismiss();
        switch (v.getId()) {
            case R.id.confirm:
                // Each wheel's selected position indexes the list it was last given. The KeyValue
                // key is an Address code and its value the Address value, so the reported Address
                // objects are built from code and value only.
                KeyValue pro = provinces.get(province.getSelectedItem());
                KeyValue cit = cities.get(city.getSelectedItem());
                KeyValue cry = countries.get(country.getSelectedItem());

                if (onSelectItemListener != null) {
                    onSelectItemListener.doSelect(new Address(pro.getKey(), pro.getValue()),
                            new Address(cit.getKey(), cit.getValue()), new Address(cry.getKey(), cry.getValue()));
                }
                break;
        }
        // Click tracking runs after the switch for every clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Maps each Address to a KeyValue of its code and value; null or empty input gives an empty
     * list, never null, so callers can test isEmpty.
     */
    private List<KeyValue> rebuildData(List<Address> data) {
        List<KeyValue> result = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            KeyValue keyValue;
            for (Address datum : data) {
                keyValue = new KeyValue(datum.getCode(), datum.getValue());
                result.add(keyValue);
            }
        }

        return result;
    }

    public interface OnSelectItemListener {
        void doSelect(Address province, Address city, Address country);
    }

    /**
     * name picks which wheel the listener serves: "province" rebuilds both lower wheels and "city"
     * rebuilds only the county wheel, while any other name does nothing.
     */
    class MyItemSelectedListener implements OnItemSelectedListener {
        private String name;

        public MyItemSelectedListener(String name) {
            this.name = name;
        }

        @Override
        public void onItemSelected(int index) {
            switch (name) {
                case "province": {
                    // Example: with datas [A with no cities, B with city b1 holding counties x and
                    // y], choosing index 1 gives cities [b1] and countries [x, y]; choosing index
                    // 0 gives one blank entry on each wheel.
                    cities.clear();
                    if (datas.get(index).getAddresses() == null || datas.get(index).getAddresses().isEmpty()) {
                        cities.add(new KeyValue("", ""));
                    } else {
                        cities.addAll(rebuildData(datas.get(index).getAddresses()));
                    }
                    city.setItems(cities);

                    // Counties follow the new province's first city, the one at position 0 of the
                    // fresh city list.
                    countries.clear();
                    if (datas.get(index).getAddresses() == null || datas.get(index).getAddresses().isEmpty()
                            || datas.get(index).getAddresses().get(0).getAddresses() == null || datas.get(index).getAddresses().get(0).getAddresses().isEmpty()) {
                        countries.add(new KeyValue("", ""));
                    } else {
                        countries.addAll(rebuildData(datas.get(index).getAddresses().get(0).getAddresses()));
                    }
                    country.setItems(countries);
                    // Saved last, so the city case below looks up cities in the newly chosen
                    // province.
                    provinceIndex = index;
                }
                break;
                case "city": {
                    countries.clear();
                    // index here is a position in the current province's city list, which is the
                    // list the city wheel shows.
                    if (datas.get(provinceIndex).getAddresses() == null || datas.get(provinceIndex).getAddresses().isEmpty()
                            || datas.get(provinceIndex).getAddresses().get(index).getAddresses() == null || datas.get(provinceIndex).getAddresses().get(index).getAddresses().isEmpty()) {
                        countries.add(new KeyValue("", ""));
                    } else {
                        countries.addAll(rebuildData(datas.get(provinceIndex).getAddresses().get(index).getAddresses()));
                    }
                    country.setItems(countries);
                    cityIndex = index;
                }
                break;
            }
        }
    }
}
