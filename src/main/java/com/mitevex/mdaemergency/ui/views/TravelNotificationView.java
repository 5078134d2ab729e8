/*
 * Builds an always-on card that shows a first-responder call. The base view is handed the
 * travel_notification layout. init looks up the card's text and image views and makes a tap
 * anywhere on the card call close. setFirstResponderCall stores the payload and copies its
 * acceptance time, mission number, address, dispatching type and medical classification into the
 * matching views. The constructor runs init before returning, so the views are found before any
 * data can be set.
 */
package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.alwaysOn.AlwaysOnBaseView;
import com.mitevex.mdaemergency.alwaysOn.AlwaysOnViewInterface;
import com.mitevex.mdaemergency.models.FirstResponderPayload;

public class TravelNotificationView extends AlwaysOnBaseView {
    TextView tv_medicalCode;
    TextView tv_urgency;
    TextView tv_date;
    TextView tv_time;
    TextView tv_address;
    TextView tv_counter;
    ImageView img_siren;
    FirstResponderPayload firstResponderCall;
    Context context;
    AlwaysOnViewInterface callback;
    TextView tv_code;


    /**
     * init runs only after the super call, so its findViewById lookups search the layout passed to
     * the base constructor.
     */
    public TravelNotificationView(Context context, AlwaysOnViewInterface callback) {
        super(context,  R.layout.travel_notification, callback);
        this.context = context;
        this.callback  = callback;

        init();

    }

    public void init(){
        tv_medicalCode = findViewById(R.id.tv_medicalCode);
        tv_urgency = findViewById(R.id.tv_urgency);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        tv_address = findViewById(R.id.tv_address);
        tv_counter = findViewById(R.id.tv_counter);
        img_siren = findViewById(R.id.img_siren);
        tv_code = findViewById(R.id.tv_code);
        // The card has no buttons of its own: a tap on it closes it.
        setOnClickListener(closeOnClick);
    }

    /**
     * The call is stored and the views are refreshed at once. A null call is stored too, but the
     * texts already on screen stay, because setData returns early.
     */
    public void setFirstResponderCall(FirstResponderPayload call){
        firstResponderCall = call;
        setData();
    }

    View.OnClickListener navigateOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View view) {

        }
    };

    View.OnClickListener notAvailableOnClick = view -> {

    };

    View.OnClickListener goToEventOnClick = view -> {


    };
    /**
     * init attaches this listener to the whole card, so a tap anywhere on it closes the card.
     */
    View.OnClickListener closeOnClick = view -> {
        close();
    };

    //function to show incoming call
    private void setData(){
        if(firstResponderCall == null)
            return;
        tv_date.setText(firstResponderCall.AcceptanceCallTime);
        // The concatenation turns the mission number into a String, so setText shows its value. If
        // an int were passed directly, setText would read it as a string resource id.
        tv_counter.setText(firstResponderCall.MissionNum  + "");
        tv_address.setText(firstResponderCall.Address);
        tv_code.setText(firstResponderCall.DispatchingType);
        tv_medicalCode.setText(firstResponderCall.MedicalClassification);
    }

    private void dismiss(){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

    }


}
