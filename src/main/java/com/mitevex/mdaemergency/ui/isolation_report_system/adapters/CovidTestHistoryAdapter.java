package com.mitevex.mdaemergency.ui.isolation_report_system.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.CovidRequest;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.DataHolder;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints.CovidFunction;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnFormSaveCancelListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.covid_test.CovidTestResultView;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.covid_test.CovidTestTypeView;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.NativeDatePickerView;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.SaveCancelFormView;

import java.util.Calendar;
import java.util.Date;

/**
 * Rows are shown newest first, while the array is ordered oldest first.
 */
public class CovidTestHistoryAdapter extends RecyclerView.Adapter<CovidTestHistoryAdapter.ViewHolder> {

    private CovidTest[] localDataSet;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txvCovidTestSerialNumber;
        private final CovidTestTypeView cttSelectTestType;
        private final NativeDatePickerView ndpSelectTestDate;
        private final CovidTestResultView ctrSelectTestResult;
        private final SaveCancelFormView scfSaveTestForm;

        // Captured data from the UI to be updated once
        // the patient presses the save button
        private CovidTest dataToUpdate;
        private CovidTest.TestResult selectedResult;
        private int index;

        public ViewHolder(View view) {
            super(view);

            // Initialize view references
            txvCovidTestSerialNumber = view.findViewById(R.id.txv_covid_test_serial_number);
            cttSelectTestType = view.findViewById(R.id.ctt_select_test_type);
            ndpSelectTestDate = view.findViewById(R.id.ndp_select_test_date);
            ctrSelectTestResult = view.findViewById(R.id.ctr_select_test_result);
            scfSaveTestForm = view.findViewById(R.id.scf_save_test_form);
            scfSaveTestForm.setMode(SaveCancelFormView.FormButtonMode.SAVE);
            scfSaveTestForm.setOnSaveCancelListener(new IOnFormSaveCancelListener() {
                @Override
                public void onSave() {
                    // The save controls and the result picker are locked until the answer arrives;
                    // both are unlocked again on failure or exception, and the test is NONE again.
                    dataToUpdate.setResult(selectedResult);
                    scfSaveTestForm.setLoading(true);
                    ctrSelectTestResult.setEnabled(false);

                    // An exception while building or sending the request is handled the same way
                    // as a failed response.
                    try{
                        CovidRequest request = new CovidRequest(CovidFunction.UPDATE_COVID_TEST, dataToUpdate);
                        request.send(back -> {
                            Log.w("-----[TEST RES]----->", back.jsonData);

                            if(back.success) {
                                // dataToUpdate already holds the newly selected result, so once it
                                // is no longer NONE this call locks the picker.
                                setIsTestSaveControlsEnabled(dataToUpdate.getResult());
                                DataHolder.getInstance().updateCovidTest(dataToUpdate, index);
                                Toast.makeText(view.getContext(), view.getContext().getText(R.string.test_updated_text), Toast.LENGTH_SHORT).show();
                            } else {
                                dataToUpdate.setResult(CovidTest.TestResult.NONE);
                                scfSaveTestForm.setLoading(false);
                                ctrSelectTestResult.setEnabled(true);
                                Toast.makeText(view.getContext(),
                                        view.getContext().getText(R.string.an_error_occurred),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        Log.e("SEND TEST REQ", e.toString());
                        dataToUpdate.setResult(CovidTest.TestResult.NONE);
                        scfSaveTestForm.setLoading(false);
                        ctrSelectTestResult.setEnabled(true);
                        Toast.makeText(view.getContext(),
                                view.getContext().getText(R.string.an_error_occurred),
                                Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onCancel() {
                }
            });
        }

        public void setSerialNumber(String serialNumber) {
            this.txvCovidTestSerialNumber.setText(serialNumber);
        }

        public void setTestType(CovidTest.TestType testType) {
            this.cttSelectTestType.setTestType(testType);
        }

        public void setTestDate(Date testDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(testDate);

            // Calendar.DATE is the same field as DAY_OF_MONTH; the month is passed zero-based.
            this.ndpSelectTestDate.setDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        }

        public void setTestResultSelection(CovidTest.TestResult result) {
            this.ctrSelectTestResult.setTestResult(result);
        }

        /**
         * The type and date are always locked. Only the result may change, and only while it is
         * NONE. Picking the initial value again hides the save form.
         */
        public void setIsTestSaveControlsEnabled(CovidTest.TestResult initialResult) {
            cttSelectTestType.setEnabled(false);
            ndpSelectTestDate.setEnabled(false);
            scfSaveTestForm.setVisibility(View.GONE);

            // Only allow changing the result while it is still NONE
            if(initialResult == CovidTest.TestResult.NONE) {
                ctrSelectTestResult.setEnabled(true);
                ctrSelectTestResult.setOnTestResultSelectedListener(selected -> {
                    // The selection is kept here; it is written into the CovidTest from the
                    // adapter's array only when saved.
                    selectedResult = selected;
                    if(selected != initialResult)
                        scfSaveTestForm.setVisibility(View.VISIBLE);
                    else
                        scfSaveTestForm.setVisibility(View.GONE);
                });
            } else {
                ctrSelectTestResult.setEnabled(false);
            }
        }

        public void setSourceData(CovidTest data, int index) {
            this.dataToUpdate = data;
            this.index = index;
        }
    }

    /**
     * Initialize the dataset of the Adapter
     *
     * @param dataSet CovidTest[] containing the data to populate views to be used
     * by RecyclerView
     */
    public CovidTestHistoryAdapter(CovidTest[] dataSet) {
        localDataSet = dataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_item_covid_test, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The reversed index is used because the latest tests have to be displayed
        // in a historic fashion (latest -> the oldest)
        // but the actual array of data has the contrary.
        int reversedIndex = localDataSet.length - (position + 1);

        // Example: with length 3, position 0 maps to index 2 and shows serial "3", and position 2
        // maps to index 0 and shows serial "1".
        CovidTest data = localDataSet[reversedIndex];
        // Set the source data before the controls, since the result listener writes into
        // dataToUpdate. The index is the array's (oldest first), as DataHolder keeps it.
        viewHolder.setSourceData(data, reversedIndex);
        viewHolder.setIsTestSaveControlsEnabled(data.getResult());
        viewHolder.setSerialNumber(Integer.toString(reversedIndex + 1));
        viewHolder.setTestType(data.getType());
        // With a null date the picker is not updated and keeps whatever it showed before.
        if(data.getDate() != null) viewHolder.setTestDate(data.getDate());
        viewHolder.setTestResultSelection(data.getResult());
    }

    // Return the size of the dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.length;
    }
}
