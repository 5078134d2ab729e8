/*
 * Scans a barcode with a full-screen camera view and passes the decoded text to an optional
 * WebViewMDA callback. onCreateView builds the scanner view, onResume and onPause start and stop
 * the camera, and handleResult closes the screen before calling back.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.ui.views.BarcodeScannerView;
import com.mitevex.mdaemergency.ui.views.WebViewMDA;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScannerQRFragment extends BaseFragment implements ZBarScannerView.ResultHandler {

    static final String TAG = "SCANNER_QR";
    private BarcodeScannerView mScannerView;
    WebViewMDA.Callback callBack;

    public ScannerQRFragment(WebViewMDA.Callback callBack) {
        this.callBack = callBack;
    }

    /**
     * This constructor leaves callBack null, so a scan result is only logged and the screen
     * closes.
     */
    public ScannerQRFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScannerView = new BarcodeScannerView(getContext());
        mScannerView.setResultHandler(this);
        return mScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        mScannerView.startCamera();
    }

    @Override
    public void saveData() {

    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    public void onPause() {
        super.onPause();

        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {

        // A result that arrives after detach is dropped, since the back press below needs the
        // activity.
        if (getActivity() == null)
            return;

        mScannerView.resumeCameraPreview(this);
        Log.v(TAG, "rawResult.getText(): " + rawResult.getContents());
        Log.v(TAG, "rawResult.getBarcodeFormat().toString(): " + rawResult.getBarcodeFormat().toString());

        // Leaves the scanner by simulating a back press before the callback gets the scanned text.
        getActivity().onBackPressed();

        if (callBack != null) {

            callBack.completion(rawResult.getContents());
        }
    }
}
