package com.mitevex.mdaemergency.ui.isolation_report_system;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.adapters.PositiveReportHistoryAdapter;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.CovidRequest;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.DataHolder;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints.CovidFunction;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.ExpoDescriptionFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.ExposureLocationFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.SetIsolationPeriodButtonFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnFormSaveCancelListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnIsolationStatusChanged;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.DateRange;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Exposure;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Isolation;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.SaveCancelFormView;

import java.util.Calendar;
import java.util.Date;

/**
 * A fragment to house the views to report a new positive
 * case to the app server.
 */
public class ReportPositiveCovidResultFragment extends BaseFragment {

    // Isolation period picker fragment
    private SetIsolationPeriodButtonFragment frgSetIsolationPeriodButton;
    // Isolation holder instance
    private final Isolation isoHolder = new Isolation();
    // UI Helpers
    private ProgressDialog progressDialog;
    /**
     * Save stays disabled until validateForm finds every check in isFormValid passing;
     * setLoadingUI also disables the whole form while a request is running.
     */
    private SaveCancelFormView scfSubmitPositiveForm;

    @Override
    public void onViewCreated() {
        // Setup BaseFragment Configurations
        super.onCreate(savedInstanceState);
        inflateView(R.layout.fragment_report_positive_covid_result);
        setTitle(R.string.report_positive_result_title);

        // Initialize Views
        LinearLayout linvAddPositiveReportForm = findViewById(R.id.linv_add_positive_report_form);
        RecyclerView rcvPositiveReportsHistory = findViewById(R.id.rcv_positive_reports_history);

        // Construct a new layout manager for the recycler view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // Construct and setup history adapter
        PositiveReportHistoryAdapter reportsHistAdapter = new PositiveReportHistoryAdapter(DataHolder.getInstance().getIsolations().toArray(new Isolation[0]));
        rcvPositiveReportsHistory.setLayoutManager(linearLayoutManager);
        rcvPositiveReportsHistory.hasFixedSize();
        rcvPositiveReportsHistory.setAdapter(reportsHistAdapter);

        // Setup UI Helpers
        progressDialog = new ProgressDialog(getContext());

        // Setup the button that toggles the positive report form
        Button btnAddPositiveReport = findViewById(R.id.btn_add_positive_report);
        // Opening the form disables this button, so while the form is shown the cancel action is
        // what hides it and enables the button again.
        btnAddPositiveReport.setOnClickListener(view -> {
            if(linvAddPositiveReportForm.getVisibility() == View.GONE) {
                linvAddPositiveReportForm.setVisibility(View.VISIBLE);
                btnAddPositiveReport.setEnabled(false);
            } else {
                btnAddPositiveReport.setEnabled(true);
                linvAddPositiveReportForm.setVisibility(View.GONE);
            }
        });

        // Hide isolation history placeholder text if a history exists
        TextView txvNoHistory = findViewById(R.id.txv_no_isolation_history);
        // Checked once, when the view is created. The adapter holds its own array built from the
        // isolations at that moment, so a later successful save only hides the placeholder.
        if(DataHolder.getInstance().getIsolations().size() == 0) {
            txvNoHistory.setVisibility(View.VISIBLE);
            rcvPositiveReportsHistory.setVisibility(View.GONE);
        } else {
            txvNoHistory.setVisibility(View.GONE);
            rcvPositiveReportsHistory.setVisibility(View.VISIBLE);
        }

        // Initialize save form view
        scfSubmitPositiveForm = findViewById(R.id.scf_save_cancel_pos_form);
        // Starts disabled because a fresh form has no verification date, location or isolation
        // period yet.
        scfSubmitPositiveForm.setSaveEnabled(false);
        scfSubmitPositiveForm.setOnSaveCancelListener(new IOnFormSaveCancelListener() {
            @Override
            public void onSave() {
                // Set view state for back-end requests
                setLoadingUI(true);

                // If the form is valid .... send the positive data to the server
                if(isFormValid()) {
                    // Construct the request
                    CovidRequest request = new CovidRequest(CovidFunction.ADD_VERIFIED_PATIENT, isoHolder);

                    // Send the request and handle response
                    request.send(back -> {
                        // The result is parsed as an integer id, so a non-numeric result throws a
                        // NumberFormatException inside this callback.
                        if(back.success) {
                            // Set View Loading false
                            setLoadingUI(false);

                            // In case no reports were added before,
                            // hide the no reports text
                            txvNoHistory.setVisibility(View.GONE);

                            // Add new isolation entry to the data holder
                            isoHolder.setId(Integer.parseInt(back.getAnswer().getResult()));
                            DataHolder.getInstance().addIsolation(isoHolder);

                            // Show toast to inform the user that the report
                            // was added successfully
                            Toast.makeText(getContext(), getText(R.string.positive_result_added_text), Toast.LENGTH_SHORT).show();

                            // Move on to the test report screen
                            displayFragment(new ReportCovidTestFragment(), true);

                        } else {
                            // The loading state must be cleared on failure too, otherwise the
                            // non-cancelable dialog stays up and the form stays disabled.
                            setLoadingUI(false);
                            Toast.makeText(getContext(),
                                    getText(R.string.an_error_occurred),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                // Make add report button enabled and hide the form layout
                btnAddPositiveReport.setEnabled(true);
                linvAddPositiveReportForm.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on every resume, so the child fragments are looked up and their listeners are set again
     * each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Use the default range for the isolation period picker
        frgSetIsolationPeriodButton = (SetIsolationPeriodButtonFragment)
                getChildFragmentManager().findFragmentById(R.id.frg_pos_set_isolation_period);

        // A child fragment may be missing from the layout; each lookup is null-checked and its
        // setup skipped.
        if(frgSetIsolationPeriodButton != null)
            frgSetIsolationPeriodButton.setRangeIsDefault(true);

        // Change exposure description view title appropriately
        ExpoDescriptionFragment expoDescriptionFragment = (ExpoDescriptionFragment) getChildFragmentManager().findFragmentById(R.id.frg_pos_exposure_description);
        if(expoDescriptionFragment != null)
            expoDescriptionFragment.setIsPositiveResultView(true);

        // Setup text listeners for the patient's reported exposure description
        handleExpoDescriptionInput();

        // Set up listeners for the isolation period button
        handleIsolationSelection();

        // Setup a listener for patient exposure details
        handlePatientExpoDetails();
    }

    /**
     * Every request should be bracketed by true and then false. The dialog cannot be cancelled by
     * the user, so a missing false call leaves the screen blocked.
     */
    private void setLoadingUI(boolean visible) {
        // Disable user interaction while the loading dialog is visible
        scfSubmitPositiveForm.setEnabled(!visible);

        if(visible) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getText(R.string.loading));
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here stops a dialog that is still showing from outliving the fragment.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void handleExpoDescriptionInput() {
        ExpoDescriptionFragment expoDescriptionFragment = (ExpoDescriptionFragment) getChildFragmentManager().findFragmentById(R.id.frg_pos_exposure_description);

        if(expoDescriptionFragment != null) {
            // Setup callback for verification date
            expoDescriptionFragment.setOnDateSelectedListener((year, month, date, sourcePicker) -> {
                // Convert the number based date to an actual java date
                // and then assign it the data holder object
                Calendar calendar = Calendar.getInstance();
                // The month goes straight into Calendar.MONTH, which is zero-based (0 = January).
                // The time of day stays at the moment of selection, so picking today still passes
                // the "before now" check in isFormValid.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, date);

                isoHolder.setVerificationDate(calendar.getTime());
                validateForm();
            });

            // Setup text change watcher
            expoDescriptionFragment.setDescriptionTextChangeWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // When the text is changed, pass CharSequence as a string
                    // to data holding object
                    isoHolder.setExpoDescription(charSequence.toString());
                    // Validation runs again on every keystroke, so the save button follows the
                    // input as it is typed.
                    validateForm();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    private void handlePatientExpoDetails() {
        ExposureLocationFragment expoLocFrag = (ExposureLocationFragment) getChildFragmentManager().findFragmentById(R.id.frg_pos_exposure_location);

        if(expoLocFrag != null) {
            // Assign location selection listener
            expoLocFrag.setOnLocationSelectedListener(selectedLocation -> {
                // Validation runs again because choosing OTHER makes the location description
                // required.
                isoHolder.setExpoLocationIndex(selectedLocation);
                validateForm();
            });

            // Setup text change watcher
            expoLocFrag.setLocationDescriptionTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // When the text is changed, pass CharSequence as a string
                    // to data holding object
                    isoHolder.setExpoLocationDescription(charSequence.toString());
                    validateForm();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    private void handleIsolationSelection() {
        if(frgSetIsolationPeriodButton != null) {
            frgSetIsolationPeriodButton.setOnIsolationChangedListener(new IOnIsolationStatusChanged() {
                @Override
                public void onIsolationStatusChanged(boolean isIsolated) {
                    /* NOT USED */
                }

                @Override
                public void onIsolationPeriodChanged(Date start, Date end) {
                    // Dates are stored as given; a null or reversed range is rejected later by
                    // checkDateRangeValidity.
                    isoHolder.setIsolationPeriod(new DateRange(start, end));
                    validateForm();
                }
            });
        }
    }

    /**
     * The comparison is strict, so a range whose start equals its end is invalid.
     */
    private boolean checkDateRangeValidity(Date from, Date to) {
        // A date range is valid if it's two actual dates and if
        // the from date is before the to date
        return from != null && to != null && from.before(to);
    }

    /**
     * The verification date must be strictly earlier than now, and the description must be
     * non-empty; whitespace alone counts as filled. Any location other than OTHER is enough, while
     * OTHER also needs a non-empty location description.
     */
    private boolean isFormValid() {
        // Firstly check if the patient has filled in all input fields
        boolean hasVerificationDate = isoHolder.getVerificationDate() != null &&
                isoHolder.getVerificationDate().before(new Date()) &&
                isoHolder.getExpoDescription() != null &&
                !isoHolder.getExpoDescription().equals("");

        // Check patient's exposure location
        boolean hasValidLocation =
                isoHolder.getExpoLocationIndex() != null &&
                        (isoHolder.getExpoLocationIndex() != Exposure.ExposureLocation.OTHER ||
                                (isoHolder.getExpoLocationIndex() == Exposure.ExposureLocation.OTHER &&
                                        isoHolder.getExpoLocationDescription() != null && !isoHolder.getExpoLocationDescription().equals("")));

        // If the user has selected an isolation period
        // Check it's validity
        int vDateRangeValid = 0;

        // With no period selected, vDateRangeValid stays 0 and the form is invalid, so the
        // isolation period is required.
        if(isoHolder.getIsolationPeriod() != null) {
            if(checkDateRangeValidity(isoHolder.getIsolationPeriod().getStartDate(), isoHolder.getIsolationPeriod().getEndDate()))
                vDateRangeValid = 1;
        }

        // The form is valid only if all of the checks passed
        return !(!hasVerificationDate || !hasValidLocation || vDateRangeValid != 1);
    }

    private void validateForm() {
        // Enable the save form button only if the user has
        // entered all data needed for the isolation
        // period to be set
        scfSubmitPositiveForm.setSaveEnabled(isFormValid());
    }

    private void finish() {
        // Close fragment to go back (navigate up).
        if(getActivity() != null)
            getActivity().onBackPressed();
    }

    // Override method to save data (not used)
    @Override
    public void saveData() {
    }
}
