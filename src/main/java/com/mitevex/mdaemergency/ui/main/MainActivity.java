/*
 * Hosts the main screen: a shortcut grid, added under the fragment container rather than as a
 * fragment, serves as home, and every other screen replaces the last one in that container through
 * showFragment. Feature clicks from the drawer menu, the grid or the backend dispatch by feature
 * type to a screen, dialog, link or video call. updateHome shows the grid only while the container
 * holds no fragment, and it runs after each back stack change and each posted transaction.
 * Fragments set the action bar flags through FragmentInterface, and each change rebuilds the up
 * indicator and the options menu.
 */
package com.mitevex.mdaemergency.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.MDABuild;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.models.Kv;
import com.mitevex.mdaemergency.models.OpenTokConfig;
import com.mitevex.mdaemergency.models.PDFFile;
import com.mitevex.mdaemergency.models.ShortcutButtons;
import com.mitevex.mdaemergency.ptt.ChanelData;
import com.mitevex.mdaemergency.ptt.PPTFragment;
import com.mitevex.mdaemergency.ptt.PTTDialog;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ui.FragmentInterface;
import com.mitevex.mdaemergency.ui.LockPatternActivity;
import com.mitevex.mdaemergency.ui.UIManager;
import com.mitevex.mdaemergency.ui.adapters.ButtonsAdapter;
import com.mitevex.mdaemergency.ui.dialogs.StatusAvailabilityDialog;
import com.mitevex.mdaemergency.ui.fragments.HealthDeclarationFragment;
import com.mitevex.mdaemergency.ui.fragments.MenuFragment;
import com.mitevex.mdaemergency.ui.fragments.EventsFragment;
import com.mitevex.mdaemergency.ui.fragments.OnePluseLockFragment;
import com.mitevex.mdaemergency.ui.fragments.PDFFragment;
import com.mitevex.mdaemergency.ui.fragments.ScannerQRFragment;
import com.mitevex.mdaemergency.ui.fragments.SettingsFragment;
import com.mitevex.mdaemergency.ui.fragments.ShortcutButtonsFragment;
import com.mitevex.mdaemergency.ui.fragments.StreamingFragment;
import com.mitevex.mdaemergency.ui.fragments.TypeBarcodesFragment;
import com.mitevex.mdaemergency.ui.fragments.VideoFragment;
import com.mitevex.mdaemergency.ui.fragments.WhatsNewFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.MainIsolationSystemFragment;
import com.mitevex.mdaemergency.ui.views.DynamicGridView;
import com.mitevex.mdaemergency.ui.views.OpenTokView;
import com.mitevex.mdaemergency.ui.views.OpenTokViewInterface;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.SessionHelper;
import com.mitevex.mdaemergency.utils.SingletonGson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main screen. Its home is the grid of the user's shortcuts; every other screen is shown in
 * the container above it, and Back goes down the screens' back stack. The drawer holds
 * MenuFragment, opened from the action bar. A feature of the menu, of the grid or of the backend
 * opens the screen its type names.
 */
public class MainActivity extends AppCompatActivity implements FragmentInterface, MenuFragment.MenuInterface, OpenTokViewInterface {

    /**
     * Ids of the options menu items; onOptionsItemSelected tells them apart from
     * android.R.id.home.
     */
    static final int ITEM_HOME = 1, ITEM_HELP = 2, ITEM_PTT_VOLUME = 3;

    DrawerLayout drawer;
    MenuFragment menuFragment;
    GridView gvShortcuts;
    ShortcutButtons shortcuts;
    /**
     * Help and the drawer menu start shown; the other buttons stay hidden until a screen asks for
     * them.
     */
    boolean showHome, showBack, showHelp = true, showMenu = true, showPttVolume;
    /** The video call shown over the screens, null when there is none. */
    OpenTokView openTokView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);

        // The home grid lies under the screens in the container.
        gvShortcuts = new GridView(this);
        gvShortcuts.setNumColumns(4);
        // The position indexes shortcuts, which refreshHome replaces together with the adapter, so
        // the two always match.
        gvShortcuts.setOnItemClickListener((parent, view, position, id) -> onFeatureClick(shortcuts.get(position)));
        // A long press opens the shortcut editor; returning true consumes the press, so no click
        // follows it.
        gvShortcuts.setOnItemLongClickListener((parent, view, position, id) -> {
            new ShortcutButtonsFragment(new ShortcutsCallback()).show(getSupportFragmentManager(), "ShortcutButtonsFragment");
            return true;
        });
        ((ViewGroup) findViewById(R.id.container)).addView(gvShortcuts, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Any push or pop of a screen rechecks whether the grid should show.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateHome);

        menuFragment = new MenuFragment();
        menuFragment.setMenuInterface(this);
        // The menu fragment is placed in the drawer's content view and reports clicks back through
        // MenuInterface.
        menuFragment.show(this, R.id.drawerContent);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        updateActionBar();

        // The grid is redrawn once the backend's features arrive.
        ServerManager.getInstance().getFeatures(result -> refreshHome());
        // The health declaration is made once a day.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Both dates are formatted as yyyyMMdd in local time, so a declaration made yesterday at
        // 23:50 gives a different string from today's, and the form opens.
        if (!day.format(new Date(LocalDataManager.getHealthDeclarationDateTime())).equals(day.format(new Date())))
            new HealthDeclarationFragment(() -> { }).show(getSupportFragmentManager(), "HealthDeclarationFragment");
        if (OnePluseLockFragment.isNeedToShow(this))
            new OnePluseLockFragment().show(getSupportFragmentManager(), "OnePluseLockFragment");
        // Handles a PTT request carried by the starting intent; onNewIntent handles the ones that
        // arrive later.
        openPtt(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPtt(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screenshot rule and the badges are applied again each time the screen returns.
        applyPrintScreen();
        refreshHome();
        if (openTokView != null)
            openTokView.resumeSession();
    }

    @Override
    protected void onDestroy() {
        // The call session is stopped before the activity is torn down.
        if (openTokView != null)
            openTokView.stopSession();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records, through LockPatternActivity, the moment the screen is left.
        LockPatternActivity.setLastTime();
    }

    /**
     * Screenshots stay blocked unless the hidden sequence of What's new allowed them.
     */
    void applyPrintScreen() {
        if (LocalDataManager.getAllowedPrintScreen())
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * A widget, notification or float view asked for the PTT dialog, for the channel given as
     * JSON or else for the last one.
     */
    void openPtt(Intent intent) {
        // All three must hold: the intent asks for PTT, PTT is enabled, and a manager exists;
        // otherwise the intent is ignored.
        if (!intent.hasExtra(PTTManager.EXTRA_CONTACT_TYPE) || !PTTManager.isEnable() || PTTManager.getInstance() == null)
            return;
        // Only a JSON contact type replaces the channel; any other type keeps the manager's
        // current channel.
        if (PTTManager.EXTRA_CONTACT_TYPE_JSON.equals(intent.getStringExtra(PTTManager.EXTRA_CONTACT_TYPE)))
            PTTManager.getInstance().setChanelData(new Gson().fromJson(intent.getStringExtra(PTTManager.EXTRA_CONTACT_DATA), ChanelData.class));
        PTTDialog.show(this);
    }

    //----------------------- home -----------------------------------------

    /**
     * The stored shortcuts, each with the backend's current badge.
     */
    void refreshHome() {
        shortcuts = new ShortcutButtons(this);
        // The order comes from the stored shortcut ids.
        shortcuts.sortByShortcutId(LocalDataManager.getShortcutButtons());
        gvShortcuts.setAdapter(new ButtonsAdapter(this, shortcuts));
    }

    void updateHome() {
        // An empty container means home.
        boolean home = getSupportFragmentManager().findFragmentById(R.id.container) == null;
        gvShortcuts.setVisibility(home ? View.VISIBLE : View.GONE);
        // Going home applies the stored screenshot rule again.
        if (home)
            applyPrintScreen();
    }

    class ShortcutsCallback implements DynamicGridView.Callback {
        @Override
        public void updateShortcutButtons(int position) {
        }

        @Override
        public void updateShortcutButtons(List<Feature> shortcutButtons) {
            // refreshHome reads the stored list again instead of using the list passed in.
            refreshHome();
        }
    }

    //----------------------- screens -----------------------------------------

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        // An open drawer is closed first, so the new screen is not hidden behind it.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // Without the back stack entry, Back cannot return to the screen that was replaced.
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
        // Runs after the transaction, which is posted the same way.
        drawer.post(this::updateHome);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then pops a screen, and leaves the activity only when no
        // screens remain.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFeatureClick(Feature feature) {
        // The logout entry and features of unknown types have no screen.
        Feature.eFeatureType type = feature == null ? null : Feature.eFeatureType.getById(feature.FeatureType);
        if (type == null)
            return;
        switch (type) {
            case Home:
                onHomeClick();
                break;
            case Settings:
                onSettingsClick();
                break;
            case WhatApp:
                onWhatAppClick(feature);
                break;
            case Availability:
                // Without the location permission, nothing opens.
                if (MDABuild.hasLocationPermission(this))
                    StatusAvailabilityDialog.show(this, status -> refreshHome());
                break;
            case Bike:
                // Bike is handled by the drawer menu's own logic.
                menuFragment.bikeOnClick();
                break;
            case Events:
                showFragment(new EventsFragment(), true);
                break;
            case WhatsNew:
                onWhatsNewClick();
                break;
            case PrintCoronaBarcode:
                showFragment(new TypeBarcodesFragment(new Kv(feature.IconID, feature.Description)), true);
                break;
            case PDF:
                PDFFragment pdfFragment = new PDFFragment();
                // The description becomes the title, and the URL becomes the file's path.
                pdfFragment.setDPF(new PDFFile(feature.Description, feature.Url));
                showFragment(pdfFragment, true);
                break;
            case Video:
                VideoFragment videoFragment = new VideoFragment();
                // The video starts at its beginning, 0 seconds.
                videoFragment.setUrl(feature.Url, feature.Description, 0);
                showFragment(videoFragment, true);
                break;
            case Streaming:
                StreamingFragment streamingFragment = new StreamingFragment();
                Bundle arguments = new Bundle();
                // For streaming, the feature's URL carries the stream name.
                arguments.putString("streamName", feature.Url);
                streamingFragment.setArguments(arguments);
                showFragment(streamingFragment, true);
                break;
            case IsolationSystem:
                showFragment(new MainIsolationSystemFragment(), true);
                break;
            case ScanQR:
                showFragment(new ScannerQRFragment(this::showErrorDialog), true);
                break;
            case VideoCall:
                // For a video call, the feature's URL holds the call settings as JSON.
                showVideoCall(SingletonGson.getInstance().fromJson(feature.Url, OpenTokConfig.class));
                break;
            case PTT:
                showFragment(new PPTFragment(), true);
                break;
            default:
                // Disabled features do nothing.
                break;
        }
    }

    @Override
    public void onSettingsClick() {
        showFragment(new SettingsFragment(), true);
    }

    /**
     * Opens the feature's link in the app that handles it.
     */
    @Override
    public void onWhatAppClick(Feature feature) {
        // A missing or empty link does nothing.
        if (feature.Url == null || feature.Url.isEmpty())
            return;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feature.Url)));
        } catch (ActivityNotFoundException e) {
            // When no app can open the link, the error dialog shows the link itself.
            showErrorDialog(feature.Url);
        }
    }

    @Override
    public void onHomeClick() {
        FragmentManager manager = getSupportFragmentManager();
        // Pops every back stack entry, including the first.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment current = manager.findFragmentById(R.id.container);
        // A screen shown without a back stack entry survives the pop, so it is removed here.
        if (current != null)
            manager.beginTransaction().remove(current).commit();
        // Posted so the check runs after the pops and the removal have gone through.
        drawer.post(this::updateHome);
    }

    @Override
    public void onLogOutClick() {
        SessionHelper.getInstance().clearSession();
        // Cached features are dropped so they are not reused by the next session.
        ServerManager.getInstance().features = null;
        UIManager.showRegistrationActivity(this);
        // Finishing means Back from the registration screen cannot return here.
        finish();
    }

    @Override
    public void onWhatsNewClick() {
        showFragment(new WhatsNewFragment(), true);
    }

    /**
     * Adds the feature after the stored shortcuts.
     */
    @Override
    public void addButtonToMenu(Feature feature) {
        // Keeps the first N shortcuts, where N is the stored count capped by the list's size: with
        // 5 stored and 8 listed, the 5 are kept and the new one becomes the sixth.
        List<Feature> stored = new ArrayList<>(shortcuts.subList(0, Math.min(LocalDataManager.getShortcutButtonsSize(), shortcuts.size())));
        stored.add(feature);
        LocalDataManager.setShortcutButtons(ShortcutButtons.saveToLocalData(stored));
        refreshHome();
    }

    //----------------------- video call -----------------------------------------

    /**
     * Shows the call over the screens, in place of one already shown.
     */
    void showVideoCall(OpenTokConfig config) {
        // The call is added to the window's content root, so it lies over the drawer and every
        // screen.
        ViewGroup content = findViewById(android.R.id.content);
        if (openTokView != null) {
            // Any previous call's session is stopped before its view is removed.
            openTokView.stopSession();
            content.removeView(openTokView);
        }
        openTokView = new OpenTokView(this, config, this);
        content.addView(openTokView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void closeSession() {
        ((ViewGroup) findViewById(android.R.id.content)).removeView(openTokView);
        // Cleared so that onResume and onDestroy skip the closed call.
        openTokView = null;
    }

    /**
     * A hidden video slides up until only the arrow bar shows.
     */
    @Override
    public void translationY(int reservedHeight) {
        // With a view 800 px high and 100 px reserved, the view moves up by 700, leaving 100 px in
        // sight; -1 puts it back at 0.
        openTokView.setTranslationY(reservedHeight == -1 ? 0 : reservedHeight - openTokView.getHeight());
    }

    //----------------------- action bar -----------------------------------------

    void updateActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A back button uses the theme's default up arrow; otherwise a drawer icon is shown.
            actionBar.setHomeAsUpIndicator(showBack ? null : new DrawerArrowDrawable(actionBar.getThemedContext()));
            // The up button is hidden when neither back nor the menu is wanted.
            actionBar.setDisplayHomeAsUpEnabled(showBack || showMenu);
        }
        // Rebuilds the options menu from the current flags.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added in this order, and only those whose flag is set.
        if (showPttVolume)
            menu.add(Menu.NONE, ITEM_PTT_VOLUME, Menu.NONE, R.string.ptt_volume);
        if (showHome)
            menu.add(Menu.NONE, ITEM_HOME, Menu.NONE, R.string.main_screen);
        if (showHelp)
            menu.add(Menu.NONE, ITEM_HELP, Menu.NONE, R.string.help);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button goes back when back is shown; otherwise it opens or closes the
                // drawer.
                if (showBack)
                    onBackPressed();
                else
                    menuFragment.toggle();
                return true;
            case ITEM_HOME:
                onHomeClick();
                return true;
            case ITEM_HELP:
                UIManager.showHelpActivity(this);
                return true;
            case ITEM_PTT_VOLUME:
                PTTDialog.show(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //----------------------- FragmentInterface -----------------------------------------

    @Override
    public void displayFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    @Override
    public void displayFragment(Fragment fragment, String title, boolean addToBackStack) {
        // The title is set before the screen changes.
        setTitle(title);
        showFragment(fragment, addToBackStack);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public boolean isAuthorized() {
        // Authorization means the current session is still valid.
        return SessionHelper.getInstance().isSessionValid();
    }

    @Override
    public void showHome(boolean state) {
        showHome = state;
        updateActionBar();
    }

    @Override
    public void showBack(boolean state) {
        showBack = state;
        updateActionBar();
    }

    @Override
    public void showHelp(boolean state) {
        showHelp = state;
        updateActionBar();
    }

    @Override
    public void showMenu(boolean state) {
        showMenu = state;
        updateActionBar();
    }

    @Override
    public void showPttVolumeButton(boolean state) {
        showPttVolume = state;
        updateActionBar();
    }

    @Override
    public void showProgressDialog() {
        UIManager.showProgressDialog(this);
    }

    @Override
    public void hideProgressDialog() {
        UIManager.hideDialog();
    }

    @Override
    public void showErrorDialog(String message) {
        UIManager.showAlertDialog(this, message);
    }

    @Override
    public void showErrorDialog(int text) {
        UIManager.showAlertDialog(this, text);
    }

    @Override
    public void showCustomDialog(int res) {
        // Custom dialogs use the same alert dialog as the text errors.
        UIManager.showAlertDialog(this, res);
    }
}
