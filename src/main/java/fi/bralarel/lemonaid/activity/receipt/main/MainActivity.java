/*
 * Main screen that pages through receipts one month per page and holds a navigation drawer with
 * account, theme, sum display and file controls. onCreate works out the starting page from the
 * current month, or from a receipt named in the launching intent, and then builds the views.
 * onResume subscribes to email, user, payment method and version-nag streams, and onPause disposes
 * all four, so they only run while the screen is in front. reloadData swaps in a new month
 * adapter, and the page-change callback keeps currentPageIndex on the month the user is viewing.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.main.pager.MonthByMonthRecyclerAdapter;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.service.AppVersionService;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxPaymentMethodsService;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.util.FirebaseUtil.ReceiptPathComponents;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.List;

import org.threeten.bp.YearMonth;

public class MainActivity
        extends AppCompatActivity
{
    /**
     * Uid of the signed-in user
     */
    public String                      currentUserUid       = null;

    /**
     * Glide request manager bound to this activity, passed to each month adapter built in
     * reloadData.
     */
    public RequestManager              requestManager;

    /**
     * Shared view pool for the month pages
     */
    public RecyclerView.RecycledViewPool
                                       recyclingPool        = new RecyclerView.RecycledViewPool();

    /**
     * Toolbar text view; setMonthTitle fills it with the month name and year of the visible page.
     */
    public TextView                    leftMenuToolbarText  = null;

    /**
     * The "Logged in as XYZ" text at the left hand side menu (TextView)
     */
    public TextView                    loggedInAsText       = null;

    /**
     * current page index
     */
    public int                         currentPageIndex     = -1;

    /**
     * Pager with one page per month, addressed by the same index as currentPageIndex.
     */
    public ViewPager2                  viewPager            = null;

    /**
     * The subscription to RxJava Observable for data changes
     */
    public Disposable                  dataSubscription     = null;
    /**
     * Like the other three subscriptions, created in onResume and disposed and cleared in onPause.
     */
    public Disposable                  userSubscription     = null;
    public Disposable                  emailSubscription    = null;
    public Disposable                  versionNagDialogSubscription
                                                            = null;

    public List<FirebasePaymentMethod>
                                       pms                  = null;

    public void onCreate(final Bundle savedInstanceState)
    {
        requestManager = Glide.with(this);

        /**
         * Get the width of the display
         */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        /**
         * The current index tells the ViewPager which viewer to show first
         * (one page per month, counted from year -100000)
         */
        YearMonth thisMonth = YearMonth.now();
        // Pages count months from year -100000, so March 2024 gives (2024 + 100000) * 12 + 3 =
        // 1224291; the large offset keeps the index positive for any year the pager shows.
        currentPageIndex = (thisMonth.getYear() + 100000) * 12 + thisMonth.getMonthValue();

        // Runs before the layout exists; handleNewIntent only updates currentPageIndex and
        // publishes scroll info, so it needs no views.
        if (getIntent() != null) {
            handleNewIntent(getIntent());
        }

        super.onCreate(savedInstanceState);

        /**
         * set content view
         */
        setContentView(R.layout.lemonaid_public_datapager_container);

        /**
         * The toolbar title
         */
        leftMenuToolbarText = findViewById(R.id.lemonaid_common_toolbar_text);
        // The toolbar text view has to be found first, or this call has nothing to write into.
        setMonthTitle(currentPageIndex);

        viewPager = findViewById(R.id.emptyViewPager);
        // Keeps one neighbouring month on each side built, so a swipe shows a ready page.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(currentPageIndex);

        viewPager.registerOnPageChangeCallback(
            new ViewPager2.OnPageChangeCallback() {
                public void onPageSelected(final int position)
                {
                    // Keeping the index here lets reloadData and onNewIntent return the pager to
                    // the month last viewed instead of the launch month.
                    currentPageIndex = position;
                    setMonthTitle(position);
                }
            }
        );

        /**
         * Setup the add button (floating a bit above the list)
         */
        IconicsDrawable addIcon = new IconicsDrawable(this);
        addIcon.icon(Ionicons.Icon.ion_android_add);
        addIcon.color(Color.WHITE);
        addIcon.sizeDp(32);
        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.setImageDrawable(addIcon);
        // Adding a receipt opens the editor with no receipt path.
        fab.setOnClickListener(new OpenEditActivityOnClickListener(this));

        /**
         * Setup the Toolbar with the Navigation button (hamburger menu)
         */
        final Toolbar toolbar = findViewById(R.id.toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle hamburger =
            new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The hamburger icon is tinted with the toolbar colour resource.
        hamburger.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.toolBarColor));
        drawer.addDrawerListener(hamburger);
        hamburger.syncState();

        /**
         * The close menu button
         */
        IconicsButton closeButton = findViewById(R.id.closeMenu);
        closeButton.setOnClickListener(
            view -> closeDrawer()
        );

        /**
         * App version string at the bottom of the menu
         */
        TextView versionInfo = findViewById(R.id.version_info);
        versionInfo.setText(AppVersionService.getInstance().getVersionString(this));

        /**
         * Setup the widgets for the drawer layout (initially blank)
         */
        loggedInAsText = (TextView)findViewById(R.id.logged_in_as);
        // Starts empty, so no stale account text shows before any email value arrives.
        loggedInAsText.setText("");

        /**
         * Log out button
         */
        IconicsButton logoutButton = (IconicsButton)findViewById(R.id.logout);
        logoutButton.setOnClickListener(new LogoutDialogOnClickListener(this));

        findViewById(R.id.delete_data).setOnClickListener(new DeleteDataDialogOnClickListener(this));
        findViewById(R.id.change_password).setOnClickListener(new OpenChangePasswordOnClickListener(this));

        // Show sums on the payment method buttons: written and read under the list's key and file.
        SwitchCompat showSumsSwitch = findViewById(R.id.show_sums_switch);
        SharedPreferences listPreferences = getSharedPreferences(getString(R.string.preferences_file_key), Context.MODE_PRIVATE);
        // With no saved value, sums are shown.
        showSumsSwitch.setChecked(listPreferences.getBoolean(getString(R.string.preferences_key_show_sums), true));
        showSumsSwitch.setOnCheckedChangeListener(new PreferenceCheckedListener(this, listPreferences));

        /**
         * Setup the shared preferences (dark or light theme)
         */
        SwitchCompat themeSwitch = (SwitchCompat)findViewById(R.id.theme_switch);
        // Theme choice lives in a different preferences file from the list's sum setting.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preferences_key), Context.MODE_PRIVATE);
        // With no saved value, the switch starts checked.
        themeSwitch.setChecked(sharedPreferences.getBoolean(getString(R.string.light_color_theme), true));
        themeSwitch.setOnCheckedChangeListener((btn, checked) -> {
            final SharedPreferences tmpSP = sharedPreferences;
            SharedPreferences.Editor editor = tmpSP.edit();
            editor.putBoolean(getString(R.string.light_color_theme), checked);
            editor.apply();
            // Checked follows the system night mode and unchecked forces the light theme; apply()
            // writes the preference in the background, and the mode change takes effect at once.
            AppCompatDelegate.setDefaultNightMode(checked ?
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO);
        });

        /**
         * Manage receipt files/folders button
         */
        IconicsButton fileManagerButton = (IconicsButton)findViewById(R.id.manage_files);
        fileManagerButton.setOnClickListener(
            view -> {
                startActivity(new Intent(MainActivity.this, FileManagerActivity.class));
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // shut.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // handleNewIntent may change currentPageIndex, so the pager jumps there without animation
        // and the title is set directly to match.
        handleNewIntent(intent);
        viewPager.setCurrentItem(currentPageIndex, false);
        setMonthTitle(currentPageIndex);
        super.onNewIntent(intent);
    }

    public void onResume()
    {
        super.onResume();

        /*
         * Subscribe to the RxUserService for email
         * changes
         */
        emailSubscription = RxUserService.get().emailSubject
            .subscribe(new LoggedInAsConsumer(this), EmailErrorConsumer.INSTANCE, Functions.EMPTY_ACTION);

        /**
         * Subscribe to user changes; a signed-out user opens the login screen
         */
        userSubscription = RxUserService.get().userSubject
            .subscribe(new OnUserLoggedOutConsumer(this), UserErrorConsumer.INSTANCE, Functions.EMPTY_ACTION);

        /*
         * Combine the user with the payment methods
         */
        dataSubscription = Observable.combineLatest(
            RxUserService.get().userSubject,
            RxPaymentMethodsService.get().methodsSubject,
            new UserPaymentMethodsCombiner(this)
        ).subscribe(IgnoreStringConsumer.INSTANCE, DataErrorConsumer.INSTANCE, Functions.EMPTY_ACTION);

        versionNagDialogSubscription =
            AppVersionService.getInstance().showVersionNagDialogObservable
            .subscribe(new ShowAlertOnTrueConsumer(this), VersionNagErrorConsumer.INSTANCE, Functions.EMPTY_ACTION);
        // Runs on every resume, after the nag subscription exists, so a result published during
        // the check can reach it.
        AppVersionService.getInstance().checkPlayServices(this);
    }

    @Override
    public void onPause()
    {
        // Each subscription is disposed only if present and still live, then set to null, so the
        // next onResume starts from a clean state.
        if (versionNagDialogSubscription != null) {
            if (!versionNagDialogSubscription.isDisposed()) {
                versionNagDialogSubscription.dispose();
            }
        }
        versionNagDialogSubscription = null;

        if (emailSubscription != null) {
            if (!emailSubscription.isDisposed()) {
                emailSubscription.dispose();
            }
        }
        emailSubscription = null;

        if (userSubscription != null) {
            if (!userSubscription.isDisposed()) {
                userSubscription.dispose();
            }
        }
        userSubscription = null;

        if (dataSubscription != null) {
            if (!dataSubscription.isDisposed()) {
                dataSubscription.dispose();
            }
        }
        dataSubscription = null;
        // The superclass call comes last, after every stream is stopped.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Recycles the month pages, which disposes their subscriptions: a list that is gone takes
        // no scroll request meant for the next one.
        viewPager.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Replaces the adapter with one built from the new payment methods and puts the pager back on
     * the remembered month.
     */
    public final void reloadData(final List<FirebasePaymentMethod> paymentMethods) {
        // Set while the old adapter is still attached; the second call after setAdapter makes the
        // new adapter open on the same month.
        viewPager.setCurrentItem(currentPageIndex, false);
        viewPager.setAdapter(
            new MonthByMonthRecyclerAdapter(requestManager, recyclingPool, paymentMethods, new MainActivityListener(this))
        );
        viewPager.setCurrentItem(currentPageIndex, false);
    }

    public final void handleNewIntent(final Intent intent) {
        // Both extras are needed: a null string or the default -1 for the int means the intent
        // names no receipt, and nothing changes.
        final String       lukPrefix = intent.getStringExtra("luk");
        final int          pmId = intent.getIntExtra("spm", -1);

        if ((lukPrefix != null) && (pmId > -1)) {
            // The month in the path gives the page, computed with the same formula as onCreate,
            // and the key and payment method id go out with the scroll request.
            ReceiptPathComponents components = LemonUtil.getPathComponents(lukPrefix);
            YearMonth month = YearMonth.of(components.year,components.month);
            currentPageIndex = (month.getYear() + 100000) * 12 + month.getMonthValue();
            // Wrapped in Optional and pushed onto the service's subject, so whichever month page
            // subscribes can scroll to the named receipt.
            RxReceiptService.get().receiptScrollingInfoObservable.onNext(
                new Optional<>(new RxReceiptService.ReceiptScrollingInfo(
                    month,
                    components.key,
                    pmId
                ))
            );
        }
    }

    public final void setMonthTitle(final int monthIndex) {
        // Looks up the string resource named "month" plus the month number, such as "month3" for
        // March, and appends the year; a missing resource makes getIdentifier return 0 and
        // getString throw.
        YearMonth month = LemonUtil.getMonthByIndex(monthIndex);
        String monthTitle = getString(getResources().getIdentifier("month" + month.getMonthValue(), "string", this.getPackageName()))
                + " " + month.getYear();
        leftMenuToolbarText.setText(monthTitle);
    }

    public final void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closing is skipped when the drawer is already shut, so the close button does nothing
        // then.
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

}
