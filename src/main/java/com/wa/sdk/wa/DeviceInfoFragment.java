/*
 * Shows a debug page of device and app identifiers, each with a copy button, plus a table of UMP
 * consent test settings. onCreateView inflates the layout and hands it to initDeviceInfo, which
 * fills each identifier row and tags its button with the value so onClick can copy it to the
 * clipboard. The ad id is fetched on a background executor and posted back to the UI thread, while
 * the other values are read directly. The UMP controls are loaded from a shared-preferences file,
 * and every toggle change writes all four settings back through saveUmpTestConfig.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.firebase.WAPushProxy;

public class DeviceInfoFragment extends BaseFragment {

    /**
     * These are assigned in initDeviceInfo and read in saveUmpTestConfig, so they are null until
     * the view has been created.
     */
    public ToggleButton debugToggle;
    public ToggleButton eeaToggle;
    public ToggleButton resetToggle;
    public EditText deviceIdEdit;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_device, container, false);

        initDeviceInfo(view);

        return view;
    }

    @Override
    public final void onClick(View v) {
        // Buttons carry their copyable value as their tag, so an untagged view (for example one
        // whose value was null) copies nothing.
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        String text = String.valueOf(tag);
        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(clipData);
        showShortToastRes(R.string.wa_sdk_already_copy_to_clipboard);
    }

    /**
     * Each identifier row follows one pattern: the button is disabled when the value is null or
     * empty, the tag holds the raw value, and the text view shows an empty string instead of null.
     */
    public final void initDeviceInfo(View rootView) {
        final TextView clientIdView = (TextView) rootView.findViewById(R.id.wa_sdk_tv_client_id);
        final Button clientIdBtn = (Button) rootView.findViewById(R.id.wa_sdk_btn_get_client_id);
        clientIdBtn.setOnClickListener(this);
        String clientId = WACoreProxy.getClientId(getActivity());
        clientIdBtn.setEnabled(!StringUtil.isEmpty(clientId));
        clientIdBtn.setTag(clientId);
        clientIdView.setText(StringUtil.isEmpty(clientId) ? "" : clientId);

        final TextView imeiView = (TextView) rootView.findViewById(R.id.wa_sdk_tv_imei);
        final Button imeiBtn = (Button) rootView.findViewById(R.id.wa_sdk_btn_get_imei);
        imeiBtn.setOnClickListener(this);
        // The Google advertising id is read off the UI thread
        WAExecutor.getInstance().addExecTask(() -> {

            try {
                // getActivity is checked inside the task because the fragment may be detached by
                // the time the background work runs; a null activity skips the update.
                Activity activity = getActivity();
                if (activity != null) {
                    String adsId = WAUtil.getGoogleAdsId(activity);
                    // Views may only be touched on the UI thread, so the fetched id is posted back
                    // through runOnUiThread.
                    activity.runOnUiThread(() -> {
                        imeiBtn.setEnabled(!StringUtil.isEmpty(adsId));
                        imeiBtn.setTag(adsId);
                        imeiView.setText(StringUtil.isEmpty(adsId) ? "" : adsId);
                    });
                }
            } catch (Exception e) {
                // Any failure while reading the ad id is only logged, leaving the row as the
                // layout inflated it.
                LogUtil.w(Constants.TAG, "Get Google AdsId error:" + LogUtil.getStackTrace(e));
            }
        });

        final TextView androidIdView = (TextView) rootView.findViewById(R.id.wa_sdk_tv_android_id);
        final Button androidIdBtn = (Button) rootView.findViewById(R.id.wa_sdk_btn_get_android_id);
        androidIdBtn.setOnClickListener(this);
        String androidId = WAUtil.getAndroidId(getActivity());
        androidIdBtn.setEnabled(!StringUtil.isEmpty(androidId));
        androidIdBtn.setTag(androidId);
        androidIdView.setText(StringUtil.isEmpty(androidId) ? "" : androidId);

        final TextView firebaseTokenView = (TextView) rootView.findViewById(R.id.wa_sdk_tv_firebase_token);
        final Button firebaseTokenBtn = (Button) rootView.findViewById(R.id.wa_sdk_btn_get_firebase_token);
        firebaseTokenBtn.setOnClickListener(this);
        String firebaseTokenId = WAPushProxy.getFireabseDeviceToken();
        firebaseTokenBtn.setEnabled(!StringUtil.isEmpty(firebaseTokenId));
        firebaseTokenBtn.setTag(firebaseTokenId);
        firebaseTokenView.setText(StringUtil.isEmpty(firebaseTokenId) ? "" : firebaseTokenId);

        String appSha1 = WAUtil.getApkSha1(getContext());
        TextView appSha1View = (TextView) rootView.findViewById(R.id.wa_sdk_tv_app_sha1);
        appSha1View.setText(StringUtil.isEmpty(appSha1) ? "" : appSha1);
        final Button appSha1Btn = (Button) rootView.findViewById(R.id.wa_sdk_btn_get_app_sha1);
        appSha1Btn.setOnClickListener(this);
        appSha1Btn.setEnabled(!StringUtil.isEmpty(appSha1));
        appSha1Btn.setTag(appSha1);

        String appKeyhash = WAUtil.getApkKeyHash(getContext());
        TextView appKeyhashView = (TextView) rootView.findViewById(R.id.wa_sdk_tv_app_key_hash);
        appKeyhashView.setText(StringUtil.isEmpty(appKeyhash) ? "" : appKeyhash);
        final Button appKeyhashBtn = (Button) rootView.findViewById(R.id.wa_sdk_btn_get_app_key_hash);
        appKeyhashBtn.setOnClickListener(this);
        appKeyhashBtn.setEnabled(!StringUtil.isEmpty(appKeyhash));
        appKeyhashBtn.setTag(appKeyhash);

        View umpTable = rootView.findViewById(R.id.table_ump);
        Bundle meta = WAUtil.getMataDatasFromManifest(getContext());
        // The UMP table is shown only when the manifest meta-data exists, is non-empty and sets
        // com.wa.sdk.UMP_ENABLE to true; a missing key counts as false.
        umpTable.setVisibility(meta != null && !meta.isEmpty() && meta.getBoolean("com.wa.sdk.UMP_ENABLE", false)
                ? View.VISIBLE : View.GONE);
        debugToggle = (ToggleButton) rootView.findViewById(R.id.tbtn_ump_debug);
        eeaToggle = (ToggleButton) rootView.findViewById(R.id.tbtn_ump_eea);
        resetToggle = (ToggleButton) rootView.findViewById(R.id.tbtn_ump_reset);
        deviceIdEdit = (EditText) rootView.findViewById(R.id.edt_ump_device_id);

        // Uses the same preferences file and keys as saveUmpTestConfig, so both must change
        // together; missing values default to false and an empty string.
        WASharedPrefHelper configPrefs = WASharedPrefHelper.newInstance(getContext(), "wa_sdk_ump_test_config");
        boolean isDebug = configPrefs.getBoolean("wa_sdk_ump_test_debug", false);
        boolean isEea = configPrefs.getBoolean("wa_sdk_ump_test_eea", false);
        boolean isReset = configPrefs.getBoolean("wa_sdk_ump_test_reset", false);
        String deviceId = configPrefs.getString("wa_sdk_ump_test_device_id", "");
        // Checked states are restored before the listener is attached, so restoring them does not
        // trigger a save.
        debugToggle.setChecked(isDebug);
        eeaToggle.setChecked(isEea);
        resetToggle.setChecked(isReset);
        deviceIdEdit.setText(deviceId);

        // One listener serves all three toggles and saves the full state. The device id text is
        // saved only when a toggle changes, since the edit field has no listener of its own.
        CompoundButton.OnCheckedChangeListener listener = this::saveUmpTestConfig;
        debugToggle.setOnCheckedChangeListener(listener);
        eeaToggle.setOnCheckedChangeListener(listener);
        resetToggle.setOnCheckedChangeListener(listener);

        // Both read-only panels are filled by appending, so any text the layout already holds
        // stays in front of these build, hardware, storage and locale values.
        TextView simulateViewFirst = (TextView) rootView.findViewById(R.id.wa_sdk_tv_simulate_client_id_first_16_chars_params);
        simulateViewFirst.append("Version\n");
        simulateViewFirst.append("Build.VERSION.SDK_INT: " + WAUtil.getClientOsVersion() + "\n");
        simulateViewFirst.append("Build.VERSION.RELEASE: " + WAUtil.getClientOsVersionName() + "\n");
        simulateViewFirst.append("\nHardware\n");
        simulateViewFirst.append("Build.BOARD: " + WAUtil.getClientBoard() + "\n");
        simulateViewFirst.append("Build.DEVICE: " + WAUtil.getClientDevice() + "\n");
        simulateViewFirst.append("Build.ID: " + WAUtil.getClientBuildId() + "\n");
        simulateViewFirst.append("Build.BRAND: " + WAUtil.getClientBrand() + "\n");
        simulateViewFirst.append("Build.MODEL: " + WAUtil.getClientModel() + "\n");
        simulateViewFirst.append("\nStorage\n");
        simulateViewFirst.append("Storage Size: " + WAUtil.getStorageSize(getActivity()) + "\n");

        TextView simulateViewLast = (TextView) rootView.findViewById(R.id.wa_sdk_tv_simulate_client_id_last_16_chars_params);
        simulateViewLast.append("Build.TIME："  + WAUtil.getClientBuildTime() + "\n");
        simulateViewLast.append("Country Code："  + WAUtil.getCurrentCountryCode() + "\n");
        simulateViewLast.append("Language："  + WAUtil.getCurrentLanguage(getActivity()) + "\n");
        simulateViewLast.append("Device Name："  + WAUtil.getDeviceName() + "\n");
        String carrrier = "";
        // Any exception from the telephony lookup is logged and leaves the SIM operator as an
        // empty string, so the page still finishes building.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(
                    Context.TELEPHONY_SERVICE);
            carrrier = telephonyManager.getSimOperator();
        } catch (Exception e) {
            LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
        }

        simulateViewLast.append("SIM Operator："  + carrrier + "\n");
    }
    /**
     * Both arguments are ignored; the method reads the current state of all four controls, so it
     * saves the same data whichever toggle fired.
     */
    public final void saveUmpTestConfig(CompoundButton v, boolean isChecked) {
        boolean debug = debugToggle.isChecked();
        boolean eea = eeaToggle.isChecked();
        boolean reset = resetToggle.isChecked();
        String deviceId = deviceIdEdit.getText().toString();

        WASharedPrefHelper configPrefs = WASharedPrefHelper.newInstance(getContext(), "wa_sdk_ump_test_config");
        configPrefs.saveBoolean("wa_sdk_ump_test_debug", debug);
        configPrefs.saveBoolean("wa_sdk_ump_test_eea", eea);
        configPrefs.saveBoolean("wa_sdk_ump_test_reset", reset);
        configPrefs.saveString("wa_sdk_ump_test_device_id", deviceId);
    }
}
