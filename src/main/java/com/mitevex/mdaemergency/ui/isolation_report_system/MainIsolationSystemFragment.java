/*
 * Shows the isolation report home screen: three buttons that open report forms, and a horizontal,
 * snapping carousel of exposure history with a dot indicator. Its data lives in the DataHolder
 * singleton, which the report screens share. getData fetches the user's reports and replaces the
 * holder's exposures, tests and isolations, and updateData rebuilds the carousel from the holder.
 * setLoadingUI switches between progress, list, empty-history and retry states around each fetch.
 * onResume rebuilds the carousel so that holder changes made elsewhere show without a new fetch.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Answer;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.adapters.DotsIndicatorDecoration;
import com.mitevex.mdaemergency.ui.isolation_report_system.adapters.ExposureHistoryAdapter;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.CovidRequest;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.DataHolder;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints.CovidFunction;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Exposure;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.UserReports;
import com.mitevex.mdaemergency.utils.Json;

public class MainIsolationSystemFragment extends BaseFragment {
    //views
    private Button btnReportExposure, btnReportPositiveResult, btnReportCovidTest;
    private RecyclerView rcvIsolationHistory;
    private TextView txvNoHistory;
    private ProgressBar prgLoadUserData;

    //adapters
    private ExposureHistoryAdapter contentAdapter;

    //supporting variables
    private LinearLayoutManager horizontalLayoutManager;

    @Override
    protected void onViewCreated() {
        inflateView(R.layout.fragment_main_isolation_system);
        setTitle(R.string.main_report_isolation_title);

        //find fields, assign actions
        prgLoadUserData = findViewById(R.id.prg_load_user_data);
        // This text view serves as both the empty-history message and the retry error, and its
        // click listener refetches in either case.
        txvNoHistory = findViewById(R.id.txv_no_expo_history);
        btnReportExposure = findViewById(R.id.btn_report_exposure);
        btnReportExposure.setOnClickListener(v ->
                displayFragment(new ReportExposureFragment(), true));
        btnReportPositiveResult = findViewById(R.id.btn_report_positive_result);
        btnReportPositiveResult.setOnClickListener(v ->
                displayFragment(new ReportPositiveCovidResultFragment(), true));
        btnReportCovidTest = findViewById(R.id.btn_report_test);
        btnReportCovidTest.setOnClickListener(v ->
                displayFragment(new ReportCovidTestFragment(), true));

        //retry loading data after a failed attempt
        txvNoHistory.setOnClickListener(v -> getData());

        //view setup - recycler view for isolation history
        rcvIsolationHistory = findViewById(R.id.rcv_isolation_history);

        //layout manager
        horizontalLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false);

        //adapter
        contentAdapter = new ExposureHistoryAdapter(
                DataHolder.getInstance().getExposures().toArray(new Exposure[0])
        );

        //decorator
        if (getContext() != null) {
            // The indicator is four dot radii wide, so a 6 px radius gives a 24 px indicator; the
            // border and the dot share one color.
            int dotRadius = getResources().getDimensionPixelSize(R.dimen.dot_indicator_radius);
            int indicatorWidth = dotRadius * 4;
            int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.dot_indicator_height);
            int borderColor = ContextCompat.getColor(getContext(), R.color.dot_indicator_color);
            int dotColor = borderColor;
            DotsIndicatorDecoration indicatorDecoration = new DotsIndicatorDecoration(
                    dotRadius,
                    indicatorWidth,
                    indicatorHeight,
                    borderColor,
                    dotColor
            );
            rcvIsolationHistory.addItemDecoration(indicatorDecoration);
        }

        //snap helper
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // The snap helper settles each fling on the nearest item, so the carousel stops on one
        // exposure at a time.
        snapHelper.attachToRecyclerView(rcvIsolationHistory);

        rcvIsolationHistory.setLayoutManager(horizontalLayoutManager);
        rcvIsolationHistory.hasFixedSize();
        rcvIsolationHistory.setAdapter(contentAdapter);

        getData();
    }

    /**
     * Disables the buttons, shows progress, then requests the user's reports. The response wraps
     * an Answer whose result is itself JSON, so it is parsed twice. When that second parse yields
     * null, the holder keeps its old lists but the carousel is still rebuilt. setLoadingUI runs
     * after success and failure alike.
     */
    private void getData() {
        setLoadingUI(true, false);
        CovidRequest userDataReq = new CovidRequest(CovidFunction.GET_USER_REPORTS);
        userDataReq.send(back -> {
            if (back.success) {
                Answer res = Json.toObject(back.jsonData, Answer.class);
                UserReports userReports = Json.toObject(res.getResult(), UserReports.class);
                if (userReports != null) {
                    DataHolder holder = DataHolder.getInstance();
                    holder.overrideExposuresWith(userReports.getExposures());
                    holder.overrideCovtestsWith(userReports.getTests());
                    holder.overrideIsolationsWith(userReports.getIsolations());
                }
                updateData();
            }
            setLoadingUI(false, !back.success);
        });
    }

    /**
     * Buttons are enabled only when the screen is neither loading nor in error, so after a failed
     * fetch they stay disabled until a retry succeeds. When not loading, an error shows the retry
     * text. With no error, at least one exposure shows the list, and null or empty exposures show
     * the no-history text.
     */
    private void setLoadingUI(boolean isLoading, boolean hasError) {
        btnReportCovidTest.setEnabled(!isLoading && !hasError);
        btnReportExposure.setEnabled(!isLoading && !hasError);
        btnReportPositiveResult.setEnabled(!isLoading && !hasError);

        if (isLoading) {
            prgLoadUserData.setVisibility(View.VISIBLE);
            txvNoHistory.setVisibility(View.GONE);
            rcvIsolationHistory.setVisibility(View.GONE);
        } else {
            prgLoadUserData.setVisibility(View.GONE);
            if ((DataHolder.getInstance().getExposures() != null &&
                    DataHolder.getInstance().getExposures().size() != 0) || hasError) {
                // On error the list stays hidden, because the loading state set it to GONE and
                // nothing here shows it again.
                if (hasError) {
                    txvNoHistory.setVisibility(View.VISIBLE);
                    txvNoHistory.setText(getText(R.string.try_again_error_message));
                } else {
                    txvNoHistory.setVisibility(View.GONE);
                    rcvIsolationHistory.setVisibility(View.VISIBLE);
                }
            } else {
                txvNoHistory.setText(getText(R.string.no_expo_history));
                txvNoHistory.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void saveData() {
        //nothing to do
    }

    /**
     * The adapter is built from an array copied out of the holder, so it never sees later changes.
     * A fresh adapter is built and swapped in, and true makes RecyclerView remove and recycle the
     * old adapter's views.
     */
    private void updateData() {
        contentAdapter = new ExposureHistoryAdapter(
                DataHolder.getInstance().getExposures().toArray(new Exposure[0])
        );
        rcvIsolationHistory.swapAdapter(contentAdapter, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up exposures added to the holder while another fragment
        // was displayed.
        updateData();
    }
}
