/*
 * Lists the user's COVID tests from the shared DataHolder in a vertical list, with a message when
 * there are none. onViewCreated builds the list. onResume wires the add button to show or hide an
 * embedded CovidTestItemFragment form and registers the form's save and cancel handlers. Saving
 * sends an ADD_COVID_TEST request. On success the test gets the id returned by the server, is
 * appended to the holder, and the list is rebuilt from the holder.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.adapters.CovidTestHistoryAdapter;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.CovidRequest;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.DataHolder;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints.CovidFunction;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_test.CovidTestItemFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnFormSaveCancelListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;

public class ReportCovidTestFragment extends BaseFragment {
    //views
    private RecyclerView rcvCovidTests;
    private TextView txvNoHistory;

    //adapter
    private CovidTestHistoryAdapter contentAdapter;

    @Override
    public void onViewCreated() {
        super.onCreate(savedInstanceState);
        inflateView(R.layout.fragment_report_covid_test);
        setTitle(R.string.report_covid_test_title);

        //VIEWS
        //recycler view
        rcvCovidTests = findViewById(R.id.rcv_covid_tests);

        //layout manager
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.VERTICAL,
                false
        );

        //adapter
        contentAdapter = new CovidTestHistoryAdapter(
                DataHolder.getInstance().getCovidTests().toArray(new CovidTest[0]));

        rcvCovidTests.setLayoutManager(verticalLayoutManager);
        rcvCovidTests.hasFixedSize();
        rcvCovidTests.setAdapter(contentAdapter);

        //text
        txvNoHistory = findViewById(R.id.txv_no_covtest_history);
        // The empty-history message depends only on the holder's count, here and again on each
        // resume.
        if (DataHolder.getInstance().getCovidTests().size() == 0) {
            txvNoHistory.setVisibility(View.VISIBLE);
        }else {
            txvNoHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //buttons
        Button btnAddCovtest = findViewById(R.id.btn_add_covid_test);
        // This is the form fragment's container view, looked up by the same id as the fragment;
        // its visibility shows or hides the form.
        View root = findViewById(R.id.frg_add_new_covid_test);

        CovidTestItemFragment frgAddNewCovidTest =
                (CovidTestItemFragment)getChildFragmentManager().findFragmentById(R.id.frg_add_new_covid_test);

        if (DataHolder.getInstance().getCovidTests().size() == 0) {
            txvNoHistory.setVisibility(View.VISIBLE);
        }else {
            txvNoHistory.setVisibility(View.GONE);
        }

        // Opening the form disables the add button; a cancel or a successful save enables it
        // again.
        btnAddCovtest.setOnClickListener(view -> {
            if (root.getVisibility() == View.GONE) {
                root.setVisibility(View.VISIBLE);
                btnAddCovtest.setEnabled(false);
            }else{
                btnAddCovtest.setEnabled(true);
                root.setVisibility(View.GONE);
            }
        });

        // If the embedded form fragment is missing, no label or handlers are set.
        if (frgAddNewCovidTest != null) {
            // The next serial is the stored count plus one, so three stored tests give the label
            // "4".
            String templateSerial = String.valueOf(DataHolder.getInstance().getCovidTests().size() + 1);
            frgAddNewCovidTest.setArtificialSerialLabel(templateSerial);
            frgAddNewCovidTest.setOnSubmitListener(
                    new IOnFormSaveCancelListener() {
                @Override
                public void onSave() {
                    // The form is locked while the request runs, and it is unlocked in both the
                    // callback and the catch path.
                    frgAddNewCovidTest.setLoading(true);
                    frgAddNewCovidTest.setEnabled(false);
                    CovidTest frmTest = frgAddNewCovidTest.getTestForm();

                    try {
                        CovidRequest req = new CovidRequest(CovidFunction.ADD_COVID_TEST, frmTest);
                        req.send(back -> {
                            Log.w("-----[TEST RES]----->", back.jsonData);
                            frgAddNewCovidTest.setEnabled(true);
                            frgAddNewCovidTest.setLoading(false);
                            if (back.success) {
                                // The answer's result carries the new id as a decimal string,
                                // which is stored on the test before the test enters the holder.
                                frmTest.setId(Integer.parseInt(back.getAnswer().getResult()));
                                DataHolder.getInstance().addCovidTest(frmTest);
                                frgAddNewCovidTest.clearForm();
                                btnAddCovtest.setEnabled(true);
                                root.setVisibility(View.GONE);
                                txvNoHistory.setVisibility(View.GONE);
                                // The adapter holds an array copied from the holder, so it is
                                // rebuilt after the add for the new test to appear.
                                contentAdapter = new CovidTestHistoryAdapter(
                                        DataHolder.getInstance().getCovidTests().toArray(new CovidTest[0]));
                                rcvCovidTests.swapAdapter(contentAdapter, true);

                                Toast.makeText(getContext(),
                                        getText(R.string.test_added_text), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(),
                                        getText(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception ex) {
                        // Handles a failure thrown while building or sending the request: the form
                        // is unlocked and an error toast is shown.
                        Log.e("SEND TEST REQ", ex.toString());
                        frgAddNewCovidTest.setEnabled(true);
                        frgAddNewCovidTest.setLoading(false);
                        Toast.makeText(getContext(),
                                getText(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling hides the form and re-enables the add button.
                    btnAddCovtest.setEnabled(true);
                    root.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void saveData() {
    }
}
