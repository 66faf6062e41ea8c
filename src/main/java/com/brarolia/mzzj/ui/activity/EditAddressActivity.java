/*
 * Form for adding or editing a delivery address, with a prize flow that hands the entered address
 * back to the caller. initViews parses the bundled city.json into three index-aligned lists
 * (provinces, their cities, each city's districts) that feed a three-column picker. readIntentData
 * then reads the mode flags and, when editing, fills the form and maps the stored area text back
 * onto picker indexes. Saving validates the fields in order, builds addressDraft and sends it
 * through AddAddressPresenter, and onSuccess tells the replies apart by presenter tag. The default
 * flag flips locally when adding, but only after the server confirms when editing.
 */
package com.brarolia.mzzj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.AddressBean;
import com.brarolia.mzzj.bean.ProvinceBean;
import com.brarolia.mzzj.presenter.AddAddressPresenter;
import com.brarolia.mzzj.presenter.SetDefaultAddressPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址
 */
public class EditAddressActivity extends BaseActivity2 {
    /**
     * Names from the last picker selection; only area, the combined text, is validated and saved.
     */
    String province, city, district;
    PublicTitle titleBar;
    EditText nameEt, phoneEt, addressDetailEt;
    RelativeLayout addressRl;
    ImageView setDefaultIv;
    TextView saveTv, addressTv;
    OptionsPickerView areaPicker;
    AddressBean editAddress;
    /**
     * Set from the launching intent in readIntentData; isPrize makes a successful save return the
     * address to the caller instead of posting on RxBus.
     */
    boolean isEdit = false;
    /**
     * Tags given to the presenters and compared in onSuccess to tell which request finished.
     */
    String addAddressTag = "AddAddress";
    /**
     * Current default flag; the open icon shows it set and the close icon unset, and it is sent as
     * "1" or "0".
     */
    boolean defaultChecked;
    AddAddressPresenter addAddressPresenter;
    SetDefaultAddressPresenter setDefaultPresenter;
    String setDefaultTag = "SetAddressDefaultPresenter";
    boolean isPrize = false;
    /**
     * Validated form contents, built on each save and returned as the "address" result extra in
     * the prize flow.
     */
    private AddressBean addressDraft;
    /**
     * Combined region text, "P C D" for most provinces or "P D" for the entries listed in
     * showAreaPicker; while empty, saving is refused.
     */
    String area;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected int getTitleBarHeight() {
        return 0;
    }

    @Override
    public void onClick(View v, Object t) {
        // The keyboard is hidden before any action so the picker or a toast is not covered by it.
        KeyboardUtils.hideSoftInput(addressDetailEt);
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.save_tv:
                // Checks run in the order name, phone, phone format, area, detail; the first
                // failure shows its toast and returns without sending anything.
                if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                    ToastUtils.show("请填写收件人姓名");
                    return;
                }
                if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    ToastUtils.show("请填写手机号码");
                    return;
                }
                // The phone watcher inserts spaces, so they are stripped before validation: "138
                // 1234 5678" becomes "13812345678".
                String phone = phoneEt.getText().toString().replaceAll(" ", "");
                if (!ClipboardUtils.isMobile(phone)) {
                    ToastUtils.show("手机号码格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(area)) {
                    ToastUtils.show("请选择所在地区");
                    return;
                }
                if (TextUtils.isEmpty(addressDetailEt.getText().toString().trim())) {
                    ToastUtils.show("请填写详细地址");
                    return;
                }
                addressDraft = new AddressBean();
                addressDraft.setAddress(addressDetailEt.getText().toString().trim());
                addressDraft.setArea(area);
                addressDraft.setPhone(phone);
                addressDraft.setName(nameEt.getText().toString().trim());
                // Editing sends the existing id as a string and adding sends "" as the id; in edit
                // mode without an addressBean extra nothing is sent.
                if (isEdit) {
                    if (editAddress == null) {
                        return;
                    }
                    addAddressPresenter.saveAddress(editAddress.getId() + "", nameEt.getText().toString().trim(), phone, area,
                            addressDetailEt.getText().toString().trim(), defaultChecked ? "1" : "0");
                } else {
                    addAddressPresenter.saveAddress("", nameEt.getText().toString().trim(), phone, area,
                            addressDetailEt.getText().toString().trim(), defaultChecked ? "1" : "0");
                }
                break;
            case R.id.set_default_iv:
                // When editing, the inverted flag goes straight to the server, and the icon and
                // defaultChecked change only in the setDefaultTag branch of onSuccess; when
                // adding, the flip is local and is sent later with the save.
                if (isEdit) {
                    setDefaultPresenter.setDefault(editAddress.getId() + "", !defaultChecked ? "1" : "0");
                } else {
                    if (defaultChecked) {
                        setDefaultIv.setImageResource(R.mipmap.close);
                    } else {
                        setDefaultIv.setImageResource(R.mipmap.open);
                    }
                    defaultChecked = !defaultChecked;
                }
                break;
            case R.id.address_rl:
                // The picker is rebuilt on every tap so it opens on the last selected indexes.
                showAreaPicker();
                areaPicker.show(addressDetailEt);
                break;
        }
    }

    @Override
    public void onLoading(String tag) {
        hideLoading();
    }

    @Override
    public void onLoaded(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // isPrize is checked before isEdit: the launching intent is reused as the result with the
        // draft attached and RESULT_OK, and no bus event is posted.
        if (TextUtils.equals(tag, addAddressTag)) {
            if (isPrize) {
                Intent intent = getIntent();
                intent.putExtra("address", addressDraft);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (isEdit) {
                // Edit and add both post code 262 on RxBus, then show a toast and close.
                RxBus.getDefault().post(262, "");
                ToastUtils.show("修改成功");
                finish();
            } else {
                RxBus.getDefault().post(262, "");
                ToastUtils.show("添加成功");
                finish();
            }
        } else if (TextUtils.equals(tag, setDefaultTag)) {
            // The server accepted the default change, so the icon and flag flip here, mirroring
            // the local toggle in onClick.
            RxBus.getDefault().post(262, "");
            if (defaultChecked) {
                setDefaultIv.setImageResource(R.mipmap.close);
            } else {
                setDefaultIv.setImageResource(R.mipmap.open);
            }
            defaultChecked = !defaultChecked;
        }
    }

    @Override
    public void readIntentData() {
        // Presenters are created with the tags that onSuccess compares against.
        addAddressPresenter = new AddAddressPresenter(addAddressTag, this);
        setDefaultPresenter = new SetDefaultAddressPresenter(setDefaultTag, this);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        isPrize = intent.getBooleanExtra("isPrize", false);
        editAddress = (AddressBean) intent.getSerializableExtra("addressBean");
        // Uses titleBar, the form views and the parsed province lists, so initViews must have run
        // before this.
        if (isEdit) {
            titleBar.setTitleTv("编辑收货地址");
            fillForm();
        } else {
            titleBar.setTitleTv("添加收货地址");
            // A new address entered in the prize flow starts with the default flag on.
            if (isPrize) {
                defaultChecked = true;
                setDefaultIv.setImageResource(R.mipmap.open);
            }
        }
    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
        // The default icon is bound with setOnToggleClick rather than setOnClick, and its clicks
        // also reach onClick.
        ClickUtils.setOnToggleClick(setDefaultIv, this);
        ClickUtils.setOnClick(saveTv, this);
        ClickUtils.setOnClick(addressRl, this);
        // Keeps the phone in 3-4-4 form while typing by adding or removing a space at lengths 4
        // and 9.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.toString().length();
                // count 0 means text was removed: if a deletion leaves a trailing space, as "138
                // 1" to "138 " (length 4), it is cut to "138"; likewise "138 1234 " (length 9)
                // becomes "138 1234".
                if (count == 0) {
                    if (len == 4) {
                        phoneEt.setText(s.subSequence(0, 3));
                    }
                    if (len == 9) {
                        phoneEt.setText(s.subSequence(0, 8));
                    }
                }
                // count 1 means one character was typed: "1381" (length 4) becomes "138 1" and
                // "138 12345" (length 9) becomes "138 1234 5"; the setText call fires this
                // callback again with the whole new text as count, so these branches are not
                // matched twice.
                if (count == 1) {
                    if (len == 4) {
                        String s1 = s.subSequence(0, 3).toString();
                        String s2 = s.subSequence(3, len).toString();
                        phoneEt.setText(s1 + " " + s2);
                    }
                    if (len == 9) {
                        String s1 = s.subSequence(0, 8).toString();
                        String s2 = s.subSequence(8, len).toString();
                        phoneEt.setText(s1 + " " + s2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText moves the cursor away from the end, so it is put back at the end after
                // every change.
                phoneEt.setSelection(phoneEt.getText().toString().length());
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        addressDetailEt = (EditText) findViewById(R.id.address_d_et);
        addressRl = (RelativeLayout) findViewById(R.id.address_rl);
        setDefaultIv = (ImageView) findViewById(R.id.set_default_iv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        ShapeUtils.setShapeBackground(saveTv, 0.0F, 0, 35, R.color.color_00c785);
        // Fills the lists that the picker and fillForm index into.
        parseCityJson(readAssetText(this, "city.json"));
    }

    /**
     * Parallel picker data: provinces[i] is a province, cityAreaLists[i] holds its city names and
     * districtLists[i][j] holds the district names of city j; cityNames, areaNames and
     * areaNameLists are scratch lists replaced during parsing.
     */
    ArrayList<String> cityNames, areaNames;
    ArrayList<ProvinceBean> provinces = new ArrayList<>();
    ArrayList<List<String>> cityAreaLists = new ArrayList<>();
    ArrayList<List<List<String>>> districtLists = new ArrayList<>();

    /**
     * assets 文件路径转换成字符串
     */
    public String readAssetText(Context context, String assetsPath) {
        // Copies the asset in 1024-byte chunks; on IOException whatever was read so far, possibly
        // nothing, is returned.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            InputStream inputStream = context.getAssets().open(assetsPath);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Bytes are decoded with the platform default charset.
        return byteArrayOutputStream.toString();
    }

    /**
     * 解析json数据
     */
    public void parseCityJson(String json) {
        // Expects an array of objects with "name" and a "city" array, each city with "name" and an
        // "area" array of strings.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
            // A JSONException at any point ends the loop and is only logged.
            for (int i = 0; i < jsonArray.length(); i++) {//省
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String province = jsonObject.getString("name");//省名称
                provinces.add(new ProvinceBean(province));
                JSONArray cityJsonArray = jsonObject.optJSONArray("city");//城市
                // Fresh lists for each province so each one keeps its own city and district lists.
                cityNames = new ArrayList<>();
                areaNameLists = new ArrayList<>();
                for (int j = 0; j < cityJsonArray.length(); j++) {
                    JSONObject cityJsonObject = cityJsonArray.optJSONObject(j);
                    String city = cityJsonObject.optString("name");//城市名称
                    cityNames.add(city);
                    areaNames = new ArrayList<>();
                    JSONArray areaJsonArray = cityJsonObject.optJSONArray("area");//区域
                    for (int k = 0; k < areaJsonArray.length(); k++) {
                        String areaName = areaJsonArray.getString(k);
                        areaNames.add(areaName);
                    }
                    areaNameLists.add(areaNames);
                }
                // Appended in the same order as provinces so all three lists share indexes.
                districtLists.add(areaNameLists);
                cityAreaLists.add(cityNames);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    ArrayList<List<String>> areaNameLists;
    int provinceIndex = 0, cityIndex = 0, areaIndex = 0;

    /**
     * 选择地址
     */
    private void showAreaPicker() {
        KeyboardUtils.hideSoftInput(nameEt);
        areaPicker = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
//返回的分别是三个级别的选中位置
                        provinceIndex = options1;
                        cityIndex = options2;
                        areaIndex = options3;
                        province = provinces.get(options1).getPickerViewText();
                        city = cityAreaLists.get(options1).get(options2);
                        district = districtLists.get(options1).get(options2).get(options3);
                        String provinceName = provinces.get(options1).getPickerViewText();
                        // For these names the city column is left out of area, so "P C D" is saved
                        // as "P D".
                        if (!"北京市".equals(provinceName) && !"上海市".equals(provinceName)
                                && !"天津市".equals(provinceName) && !"重庆市".equals(provinceName)
                                && !"澳门".equals(provinceName) && !"香港".equals(provinceName)) {
                            area = provinces.get(options1).getPickerViewText()
                                    + " " + cityAreaLists.get(options1).get(options2)
                                    + " " + districtLists.get(options1).get(options2).get(options3);
                        } else {
                            area = provinces.get(options1).getPickerViewText()
                                    + " " + districtLists.get(options1).get(options2).get(options3);
                        }
                        addressTv.setText(area);
                    }
                })
                .setLayoutRes(R.layout.dialog_select_location, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_submit);
                        TextView title = (TextView) v.findViewById(R.id.title);
                        title.setText("请选择所在地区");
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_close);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                areaPicker.returnData();
                                areaPicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                areaPicker.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .setOutSideCancelable(true)
                .setSelectOptions(provinceIndex, cityIndex, areaIndex)
                .build();
        // Three-level data: the second and third columns follow the selected province and city.
        areaPicker.setPicker(provinces, cityAreaLists, districtLists);
    }

    /**
     * 填充表单
     */
    private void fillForm() {
        nameEt.setText(editAddress.getName());
        // An 11-character phone is shown in the watcher's 3-4-4 form, "13812345678" as "138 1234
        // 5678"; other lengths are shown as stored.
        if (!TextUtils.isEmpty(editAddress.getPhone()) && editAddress.getPhone().length() == 11) {
            String sub = editAddress.getPhone().substring(0, 3);
            String sub2 = editAddress.getPhone().substring(3, 7);
            String sub3 = editAddress.getPhone().substring(7, 11);
            phoneEt.setText(sub + " " + sub2 + " " + sub3);
        } else {
            phoneEt.setText(editAddress.getPhone());
        }
        area = editAddress.getArea();
        addressTv.setText(area);
        addressDetailEt.setText(editAddress.getAddress());
        // With more than three parts the third and fourth are joined, "P C D1 D2" giving areas[2]
        // = "D1D2"; any later parts are ignored.
        String[] areas = area.split("\\s+");
        if (areas.length > 3) {
            areas[2] = areas[2] + areas[3];
        }
        // The province name must match exactly; with no match provinceIndex keeps its current
        // value, 0 on first use.
        for (int i = 0; i < provinces.size(); i++) {
            if (TextUtils.equals(provinces.get(i).getName(), areas[0])) {
                provinceIndex = i;
                break;
            }
        }
        // municipality areas have only two parts, so bound by the part count and the selected sublists
        for (int i = 0; areas.length > 1 && i < cityAreaLists.size()
                && i < cityAreaLists.get(provinceIndex).size(); i++) {
            // A city matches when areas[1] contains its name, so the stored text may carry extra
            // characters around it.
            if (areas[1].contains(cityAreaLists.get(provinceIndex).get(i))) {
                cityIndex = i;
                break;
            }
        }
        // Skipped for two-part areas; list names lose their spaces before the exact comparison
        // with areas[2].
        for (int i = 0; areas.length > 2 && i < districtLists.size()
                && i < districtLists.get(provinceIndex).get(cityIndex).size(); i++) {
            if (TextUtils.equals(districtLists.get(provinceIndex).get(cityIndex).get(i).replaceAll(" ", ""), areas[2])) {
                areaIndex = i;
                break;
            }
        }
        // Only "0" means not default; any other value, including null, turns the flag on.
        if (TextUtils.equals(editAddress.getIs_default(), "0")) {
            defaultChecked = false;
            setDefaultIv.setImageResource(R.mipmap.close);
        } else {
            defaultChecked = true;
            setDefaultIv.setImageResource(R.mipmap.open);
        }

    }
}
