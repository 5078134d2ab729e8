/*
 * Builds one exposure report from several child form fragments and submits it to the server.
 * onViewCreated wires the exposure-type spinner, the absent-from-work selector and the save/cancel
 * control, and onResume wires each child section's listeners. Every listener writes its value into
 * one of four holder objects and then calls validateForm, which enables saving only when
 * isFormValid accepts the combined state. On save the holders are assembled into expoHolder and
 * sent as an ADD_EXPOSURE request. On success the server's id is stored, the exposure is appended
 * to the DataHolder singleton and the screen closes through a back press.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.CovidRequest;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.DataHolder;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints.CovidFunction;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.absent_from_work.AbsenceOptionsFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.absent_from_work.SelectAbsentFromWorkFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.absent_from_work.WorkAbsenceRangeFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.ExpoDescriptionFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.ExposureLocationFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.FamilyMemberAgeGroupFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.FamilyMemberIsolationConfirmationFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.FamilyMemberIsolationPeriodFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.SetIsolationPeriodButtonFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnFormSaveCancelListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnIsolationStatusChanged;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.AbsenceFromWork;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.DateRange;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Exposure;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.FamilyMemberExposure;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.SaveCancelFormView;

import java.util.Calendar;
import java.util.Date;

/**
 * @noinspection ConstantConditions
 */
public class ReportExposureFragment extends BaseFragment {
    /**
     * The form's save/cancel control; validateForm toggles its save button on every input change,
     * and setLoadingUI disables the whole control while a request is pending.
     */
    private SaveCancelFormView scfSubmit;
    /**
     * Collects every section's input and is the object sent in the request. Being final, this same
     * instance is later added to DataHolder after a successful save.
     */
    private final Exposure expoHolder = new Exposure();
    /**
     * Filled by the household section whatever the selected type, but attached to expoHolder only
     * while the type is FAMILY_MEMBER, so earlier answers come back if the user switches types
     * again.
     */
    private final FamilyMemberExposure familyMemberExposureHolder = new FamilyMemberExposure();
    /**
     * Attached to expoHolder only at save time; its absent flag decides whether isAbsenceValid is
     * consulted at all.
     */
    private final AbsenceFromWork absenceHolder = new AbsenceFromWork();
    /**
     * A single range object reused by both absence date listeners, so a start and an end picked
     * separately end up in the same pair.
     */
    private final DateRange absenceDateRange = new DateRange();
    /**
     * Created in onViewCreated and dismissed in onDestroy, so onDestroy depends on onViewCreated
     * having run first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onViewCreated() {
        inflateView(R.layout.fragment_report_exposure);
        setTitle(R.string.report_exposure_title);
        scfSubmit = findViewById(R.id.scf_save_cancel_expo_form);
        progressDialog = new ProgressDialog(getContext());

        final LinearLayout linvFamilyMemberExposure = findViewById(R.id.linv_family_member_exposure);
        final LinearLayout linvPatientExposure = findViewById(R.id.linv_patient_exposure);
        TextView txvExposureCounter = findViewById(R.id.txv_expo_counter);
        // Shows the ordinal of the exposure being added: two stored exposures display "3".
        txvExposureCounter.setText(String.valueOf(DataHolder.getInstance().getExposures().size() + 1));
        Spinner spnExposureType = findViewById(R.id.spn_exposure_type);
        // A Spinner also reports its initial selection, so the exposure type and section
        // visibility are set before the user touches it. Positions other than 0 and 1 change
        // nothing but still revalidate.
        spnExposureType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        linvFamilyMemberExposure.setVisibility(View.GONE);
                        linvPatientExposure.setVisibility(View.VISIBLE);
                        expoHolder.setExpoType(Exposure.ExposureType.PATIENT);
                        // Detaching the family data keeps stale household answers out of a patient
                        // report; the holder itself keeps its values.
                        expoHolder.setFamilyMemberExposureData(null);
                        break;
                    case 1:
                        linvFamilyMemberExposure.setVisibility(View.VISIBLE);
                        linvPatientExposure.setVisibility(View.GONE);
                        expoHolder.setExpoType(Exposure.ExposureType.FAMILY_MEMBER);
                        expoHolder.setFamilyMemberExposureData(familyMemberExposureHolder);
                        break;
                }
                // Revalidation is needed here because isFormValid checks a different section
                // depending on the type.
                validateForm();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final LinearLayout linvAbsentFromWork = findViewById(R.id.linv_absent_from_work);
        // Found by id in the inflated layout; if it is absent no listener is set, and the absent
        // flag and section visibility keep their defaults.
        final SelectAbsentFromWorkFragment selectAbsentFromWorkFragment = (SelectAbsentFromWorkFragment) getChildFragmentManager().findFragmentById(R.id.frg_select_is_absent_from_work);
        if (selectAbsentFromWorkFragment != null) {
            selectAbsentFromWorkFragment.setOnAbsenceSelectedListener(isAbsent -> {
                absenceHolder.setAbsent(isAbsent);
                if (isAbsent) {
                    linvAbsentFromWork.setVisibility(View.VISIBLE);
                } else {
                    linvAbsentFromWork.setVisibility(View.GONE);
                }
                validateForm();
            });
        }

        scfSubmit.setOnSaveCancelListener(new IOnFormSaveCancelListener() {
            @Override
            public void onSave() {
                // Checked again because the save button reflects only the last validateForm call,
                // which can be out of date (see the absence date listeners).
                if (isFormValid()) {
                    setLoadingUI(true);
                    // absenceHolder is attached even when the user is not absent; its absent flag
                    // travels with it.
                    expoHolder.setAbsenceFromWork(absenceHolder);
                    // Repeats the spinner's attach or detach rule so the sent object matches the
                    // current type.
                    if (expoHolder.getExpoType() == Exposure.ExposureType.FAMILY_MEMBER) {
                        expoHolder.setFamilyMemberExposureData(familyMemberExposureHolder);
                    } else
                        expoHolder.setFamilyMemberExposureData(null);

                    CovidRequest addExpoRequest = new CovidRequest(CovidFunction.ADD_EXPOSURE, expoHolder);
                    // Logs the full JSON body of the request at warning level.
                    Log.w("-----[EXPO REQ]----->", addExpoRequest.getJsonRequest().toString());
                    try {
                        // The callback re-enables the UI in both branches, so the non-cancellable
                        // dialog never stays up after a response.
                        addExpoRequest.send(response -> {
                            Log.w("-----[EXPO RES]----->", response.jsonData);
                            if (response.success) {
                                // The server's result string becomes the local id;
                                // Integer.parseInt throws NumberFormatException if it is not a
                                // decimal integer, before the exposure is stored.
                                expoHolder.setId(Integer.parseInt(response.getAnswer().getResult()));
                                // Adding to the shared list makes the counter show the next number
                                // the next time this screen opens.
                                DataHolder.getInstance().addExposures(expoHolder);
                                Toast.makeText(getContext(), getText(R.string.exposure_added_text), Toast.LENGTH_SHORT).show();
                                setLoadingUI(false);
                                finish();
                            } else {
                                // On failure the screen stays open with every holder intact, so
                                // the user can press save again.
                                Toast.makeText(getContext(), getText(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
                                setLoadingUI(false);
                            }
                        });
                    } catch (Exception e) {
                        // Covers exceptions thrown by send itself and restores the UI so the user
                        // is not left behind the dialog.
                        Log.e("SEND EXPO REQ", e.toString());
                        setLoadingUI(false);
                    }

                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * With true it disables the form and shows a dialog the user cannot dismiss; with false it
     * re-enables the form and dismisses the dialog. The save button's own state is still set
     * separately by validateForm.
     */
    private void setLoadingUI(boolean isLoading) {
        scfSubmit.setEnabled(!isLoading);
        if (isLoading) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getText(R.string.loading));
            progressDialog.show();
        } else
            progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the fragment's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Listeners are handed to the child fragments on every resume, not once, and each new
        // listener writes into the same holders. The five calls are independent, so their order
        // does not matter.
        super.onResume();
        handleExpoDescriptionInput();
        handlePatientExpoDetails();
        handleIsolationSelection();
        handleHouseholdExpoDetails();
        handleWorkAbsence();
    }

    /**
     * Section one fills the exposure date and description. Calendar.getInstance starts at the
     * current moment, so only the date fields change and the time of day is the moment of picking.
     * Calendar.MONTH is zero-based and takes the picker's month as given.
     */
    private void handleExpoDescriptionInput() {
        /* Section 1 */
        final ExpoDescriptionFragment expoDescriptionFragment = (ExpoDescriptionFragment) getChildFragmentManager().findFragmentById(R.id.frg_exposure_description);
        if (expoDescriptionFragment != null) {
            expoDescriptionFragment.setOnDateSelectedListener((year, month, dayOfMonth, strSelectedDate) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                expoHolder.setExpoDate(calendar.getTime());
                validateForm();
            });

            expoDescriptionFragment.setDescriptionTextChangeWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stores the whole text on every keystroke, so clearing the field leaves an
                    // empty string, which isDetailsValid rejects.
                    expoHolder.setExpoDescription(s.toString());
                    validateForm();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Section two covers patient exposures: the location choice and, for OTHER, a free-text
     * description that isPatientExpoValid requires.
     */
    private void handlePatientExpoDetails() {
        /* Section 2 */
        final ExposureLocationFragment exposureLocationFragment = (ExposureLocationFragment) getChildFragmentManager().findFragmentById(R.id.frg_exposure_location);
        if (exposureLocationFragment != null) {
            exposureLocationFragment.setOnLocationSelectedListener(selectedLocationIndex -> {
                expoHolder.setExpoLocationIndex(selectedLocationIndex);
                validateForm();
            });

            exposureLocationFragment.setLocationDescriptionTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    expoHolder.setExpoLocationDescription(s.toString());
                    validateForm();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Section three: the isolated flag decides whether isFormValid checks the isolation period at
     * all.
     */
    private void handleIsolationSelection() {
        /* Section 3 */
        final SetIsolationPeriodButtonFragment setIsolationPeriodButtonFragment = (SetIsolationPeriodButtonFragment) getChildFragmentManager().findFragmentById(R.id.frg_set_isolation_period);
        if (setIsolationPeriodButtonFragment != null) {
            setIsolationPeriodButtonFragment.setOnIsolationChangedListener(new IOnIsolationStatusChanged() {
                @Override
                public void onIsolationStatusChanged(boolean isIsolated) {
                    expoHolder.setIsolated(isIsolated);
                    validateForm();
                }

                @Override
                public void onIsolationPeriodChanged(Date startDate, Date endDate) {
                    // A new range is stored on every change; whether the dates are ordered is
                    // checked only in isIsolationDateValid.
                    expoHolder.setIsolationPeriod(new DateRange(startDate, endDate));
                    validateForm();
                }
            });
        }
    }

    /**
     * Section four covers household exposures. The period fragment reports only dates and the
     * confirmation fragment reports only a flag, so each listener leaves the other callback empty.
     */
    private void handleHouseholdExpoDetails() {
        /* Section 4 */
        final FamilyMemberAgeGroupFragment familyMemberAgeGroupFragment = (FamilyMemberAgeGroupFragment) getChildFragmentManager().findFragmentById(R.id.frg_family_member_age_group);
        final FamilyMemberIsolationPeriodFragment familyMemberIsolationPeriodFragment = (FamilyMemberIsolationPeriodFragment) getChildFragmentManager().findFragmentById(R.id.frg_family_member_isolation_period);
        final FamilyMemberIsolationConfirmationFragment familyMemberIsolationConfirmationFragment = (FamilyMemberIsolationConfirmationFragment) getChildFragmentManager().findFragmentById(R.id.frg_family_member_isolation_confirmation);
        if (familyMemberAgeGroupFragment != null) {
            familyMemberAgeGroupFragment.setOnAgeGroupSelectedListener(familyMemberAgeGroupIndex -> {
                familyMemberExposureHolder.setFamilyMemberAgeGroupIndex(familyMemberAgeGroupIndex);
                validateForm();
            });
        }

        if (familyMemberIsolationPeriodFragment != null) {
            familyMemberIsolationPeriodFragment.setOnIsolationChangedListener(new IOnIsolationStatusChanged() {
                @Override
                public void onIsolationStatusChanged(boolean isIsolated) {
                }

                @Override
                public void onIsolationPeriodChanged(Date startDate, Date endDate) {
                    familyMemberExposureHolder.setFamilyMemberIsolationDuration(new DateRange(startDate, endDate));
                    validateForm();
                }
            });
        }

        if (familyMemberIsolationConfirmationFragment != null) {
            familyMemberIsolationConfirmationFragment.setOnIsolationChangedListener(new IOnIsolationStatusChanged() {
                @Override
                public void onIsolationStatusChanged(boolean isIsolated) {
                    // The confirmation's flag is stored as whether isolation rules were followed;
                    // isHouseholdExpoValid requires it to be true.
                    familyMemberExposureHolder.setIsolationRulesFollowed(isIsolated);
                    validateForm();
                }

                @Override
                public void onIsolationPeriodChanged(Date startDate, Date endDate) {

                }
            });
        }
    }

    /**
     * Section five covers the work absence reason and its date range.
     */
    private void handleWorkAbsence() {
        /* Section 5 */
        final AbsenceOptionsFragment absenceOptionsFragment = (AbsenceOptionsFragment) getChildFragmentManager().findFragmentById(R.id.frg_select_absent_options);
        final WorkAbsenceRangeFragment workAbsenceRangeFragment = (WorkAbsenceRangeFragment) getChildFragmentManager().findFragmentById(R.id.frg_work_absence_range);
        if (absenceOptionsFragment != null) {
            absenceOptionsFragment.setOnReasonSelectedListener(data -> {
                // A null reason keeps the previously chosen one, while the IMOH date and the
                // other-reason text are always overwritten, with null too.
                if (data.getReason() != null)
                    absenceHolder.setAbsenceReasonIndex(data.getReason());

                absenceHolder.setImohMessageDate(data.getImohMessageDate());
                absenceHolder.setOtherAbsenceReasonDescription(data.getOtherReasonText());
                validateForm();
            });
        }

        // One range, kept across resumes, is shared by both listeners below. Once a valid pair is
        // set, the holder keeps this same instance, so later picks change the holder's range too.
        if (workAbsenceRangeFragment != null) {
            // The holder's range is assigned and the form revalidated only when the pair is
            // ordered, so an unordered pick leaves the save button as it was. Each pick takes the
            // current time of day, so a start and an end on the same day are valid only if the end
            // is picked after the start.
            workAbsenceRangeFragment.setStartDateOnChangeListener((year, month, day, dateRepresentation) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                absenceDateRange.setStartDate(calendar.getTime());
                if (checkDateRangeValidity(absenceDateRange.getStartDate(), absenceDateRange.getEndDate())) {
                    absenceHolder.setAbsenceDateRange(absenceDateRange);
                    validateForm();
                }
            });


            workAbsenceRangeFragment.setEndDateOnChangeListener((year, month, day, dateRepresentation) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                absenceDateRange.setEndDate(calendar.getTime());
                if (checkDateRangeValidity(absenceDateRange.getStartDate(), absenceDateRange.getEndDate())) {
                    absenceHolder.setAbsenceDateRange(absenceDateRange);
                    validateForm();
                }
            });
        }
    }

    /**
     * Requires both dates and a strictly earlier start; equal instants fail, as does a start of 5
     * May with an end of 4 May.
     */
    private boolean checkDateRangeValidity(Date startDate, Date endDate) {
        return startDate != null && endDate != null && startDate.before(endDate);
    }

    /**
     * The exposure date must lie strictly before the moment of validation, so a future date fails,
     * and the description must be non-null and non-empty.
     */
    private boolean isDetailsValid() {
        return expoHolder.getExpoDate() != null && expoHolder.getExpoDate().before(new Date()) && !(expoHolder.getExpoDescription() == null || expoHolder.getExpoDescription().equals(""));
    }

    /**
     * A location must be chosen; only OTHER also needs a non-empty description, and every other
     * location passes on the index alone.
     */
    private boolean isPatientExpoValid() {
        return expoHolder.getExpoLocationIndex() != null && !(expoHolder.getExpoLocationIndex() == Exposure.ExposureLocation.OTHER && (expoHolder.getExpoLocationDescription() == null || expoHolder.getExpoLocationDescription().equals("")));
    }

    /**
     * Household data is valid only when the rules-followed flag is true, an age group is chosen
     * and an ordered isolation range exists. Answering that the rules were not followed blocks
     * submission.
     */
    private boolean isHouseholdExpoValid() {
        return familyMemberExposureHolder.isIsolationRulesFollowed() && familyMemberExposureHolder.getFamilyMemberAgeGroupIndex() != null && familyMemberExposureHolder.getFamilyMemberIsolationDuration() != null && checkDateRangeValidity(familyMemberExposureHolder.getFamilyMemberIsolationDuration().getStartDate(), familyMemberExposureHolder.getFamilyMemberIsolationDuration().getEndDate());
    }

    /**
     * The isolation period must exist and be strictly ordered; it matters only when the isolated
     * flag is set.
     */
    private boolean isIsolationDateValid() {
        return expoHolder.getIsolationPeriod() != null && checkDateRangeValidity(expoHolder.getIsolationPeriod().getStartDate(), expoHolder.getIsolationPeriod().getEndDate());
    }

    /**
     * Apart from the reason rule, an ordered absence range must also be set. With a null reason
     * all three reason branches fail, so the method returns false.
     */
    private boolean isAbsenceValid() {
        // A reason is required; IMOH needs a past message date, OTHER needs a description
        return (absenceHolder.getAbsenceReasonIndex() != null
                && absenceHolder.getAbsenceReasonIndex() != AbsenceFromWork.AbsenceReason.IMOH
                && absenceHolder.getAbsenceReasonIndex() != AbsenceFromWork.AbsenceReason.OTHER
                || absenceHolder.getAbsenceReasonIndex() == AbsenceFromWork.AbsenceReason.IMOH
                && absenceHolder.getImohMessageDate() != null && absenceHolder.getImohMessageDate().before(new Date())
                || absenceHolder.getAbsenceReasonIndex() == AbsenceFromWork.AbsenceReason.OTHER
                && !(absenceHolder.getOtherAbsenceReasonDescription() == null || absenceHolder.getOtherAbsenceReasonDescription().equals("")))
                && absenceHolder.getAbsenceDateRange() != null && checkDateRangeValidity(absenceHolder.getAbsenceDateRange().getStartDate(), absenceHolder.getAbsenceDateRange().getEndDate());
    }

    /**
     * Every clause must hold. For example, a PATIENT report with valid details and location, not
     * isolated and not absent, passes. The same report marked absent with no reason fails. A null
     * type matches neither branch and always fails.
     */
    private boolean isFormValid() {
        return isDetailsValid()
                && ((expoHolder.getExpoType() == Exposure.ExposureType.PATIENT && isPatientExpoValid())
                || (expoHolder.getExpoType() == Exposure.ExposureType.FAMILY_MEMBER && isHouseholdExpoValid()))
                && (!expoHolder.isIsolated() || (expoHolder.isIsolated() && isIsolationDateValid()))
                && (!absenceHolder.isAbsent() || (absenceHolder.isAbsent() && isAbsenceValid()));
    }

    /**
     * Runs after every input change so the save button follows the current validity.
     */
    private void validateForm() {
        scfSubmit.setSaveEnabled(isFormValid());
    }

    /**
     * Closes the screen by delegating to the host activity's back handling, and does nothing if
     * the fragment is already detached.
     */
    private void finish() {
        if (getActivity() != null) getActivity().onBackPressed();
    }

    /**
     * Left empty; the report is kept only through the ADD_EXPOSURE request and the DataHolder
     * list.
     */
    @Override
    public void saveData() {

    }
}
