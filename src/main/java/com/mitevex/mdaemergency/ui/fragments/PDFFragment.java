/*
 * Hosts a PDFLayout that renders the PDFFile given through setDPF, and passes the layout's title
 * changes on to the fragment title.
 */
package com.mitevex.mdaemergency.ui.fragments;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.PDFFile;
import com.mitevex.mdaemergency.ui.BaseFragment;

public class PDFFragment extends BaseFragment implements PDFLayout.PDFLayoutInterface {

    PDFLayout layout;
    PDFFile pdf;

    @Override
    protected void onViewCreated() {

        inflateView(R.layout.fragment_pdf);
        layout = new PDFLayout(getActivity(), rootView, this);
    }

    @Override
    public void saveData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // setDPF must be called before resume. The file is set and drawn again on each resume
        // because onPause recycles the layout.
        layout.setDPF(pdf);
        layout.showPDF();
    }

    @Override
    public void onPause() {
        super.onPause();
        layout.recycle();
    }

    public void setDPF(PDFFile pdfFile) {

        this.pdf = pdfFile;
    }

    @Override
    public void titleChange(String title) {

        setTitle(title);
    }
}
