/*
 * Runs the app's home screen, reading saved display preferences to pick the theme, keep-screen-on
 * and large-text state, and linking four buttons to the other screens. At creation it also saves a
 * language code taken from the default locale and builds billingClient, passing the activity
 * itself as an i. The support flow goes btnSupport → consumePurchases → queryProductDetails, whose
 * callback fills skuDetailsMap and calls showSupportDialog. Each dialog button clears
 * purchaseFinished and starts billingClient.a(activity, d), and the activity's own a(e, List<h>)
 * callback consumes tokens and thanks the user only while that flag is cleared. Menu toggles write
 * preferences, and the theme and screen toggles stay disabled until a three-second timer sets
 * menuReady.
 */
package com.zenteza.biblereminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.AppRater;
import com.zenteza.biblereminder.util.StoreLinks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements i so that the client built in onCreate, which receives this activity through
 * .a(this), has it as a listener; a(e, List<h>) at the end of the class is that method.
 */
public class MainActivity extends AppCompatActivity
        implements i {
    /**
     * Kept as a field so the anonymous listeners and timers below can reach the activity, since
     * inside them this refers to the listener itself.
     */
    private Context context = this;
    private LayoutInflater inflater;
    private SharedPreferences prefs;
    /**
     * Stays -1 when dark theme is on and becomes modeDefault only in the light branch of onCreate;
     * applyTheme and both dialogs restyle only when it equals modeDefault, so -1 keeps the styling
     * from the layouts.
     */
    private int theme = -1;
    private boolean darkTheme = false;
    private boolean keepScreenOn;
    private boolean largeText;
    /**
     * False until the three-second timer in onCreate fires; onPrepareOptionsMenu reads it to
     * enable or disable the dark-theme and keep-screen-on items.
     */
    private boolean menuReady = false;
    /**
     * True while no purchase flow is pending; every support-dialog button sets it false just
     * before launching, and a(e, List<h>) consumes and thanks only while it is false, then sets it
     * back to true whatever the result.
     */
    private boolean purchaseFinished = true;

    private Button btnBible;
    private Button btnBibleVerses;
    private Button btnSearch;
    private Button btnReminder;
    private Button btnSupport;
    private TextView tvTitle3, tvMsg3, tvWhyNoAds;
    private ImageView ivArrow;

    private com.android.billingclient.api.a billingClient;
    /**
     * Written only by the connection callback in onCreate; queryProductDetails shows a toast
     * instead of querying while it is false.
     */
    private boolean billingReady;
    /**
     * Created in onCreate; showSupportDialog appends every j it is given, and nothing in this
     * class removes entries.
     */
    private ArrayList<j> skuDetailsList;
    /**
     * Keyed by each j's a() value as returned to queryProductDetails; the dialog buttons look
     * entries up by the AppConstants.supportAmount constants, so a key that was never returned
     * gives null to the d builder.
     */
    public Map<String, j> skuDetailsMap = new HashMap<String, j>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE);
        darkTheme = prefs.getBoolean(AppConstants.prefDarkTheme, false);
        keepScreenOn = prefs.getBoolean(AppConstants.prefKeepScreenOn, false);
        largeText = prefs.getBoolean(AppConstants.prefLargeText, false);
        // setTheme must run before setContentView so that the layout inflated below picks up the
        // light style; with dark theme on, the style from the manifest stays and theme stays -1.
        if (!darkTheme) {
            theme = AppConstants.modeDefault;
            setTheme(R.style.AppThemeLight);
            getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_color_bg));
        }
        // The view is inflated by hand rather than by resource id so that keep-screen-on can be
        // set on it before it is attached, and the window flag after setContentView covers the
        // whole window as well.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null);
        if (keepScreenOn) view.setKeepScreenOn(true);
        setContentView(view);
        if (keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ivArrow = findViewById(R.id.ivArrow);
        // All four deltas are relative to the arrow's own size: x stays at 0 and y moves from 0 to
        // -0.3, so for a 100 px tall image it rises 30 px over 800 ms, then REVERSE brings it
        // back, repeating forever.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.3f);
        anim.setDuration(800);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        ivArrow.startAnimation(anim);

        skuDetailsList = new ArrayList<j>();
        inflater = LayoutInflater.from(this);

        // Underline is set through paint flags instead of markup, so it applies to the whole text
        // whatever string resource is loaded.
        tvTitle3 = findViewById(R.id.tvTitle3);
        tvTitle3.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvMsg3 = findViewById(R.id.tvMsg3);
        // Joins the plain reason string with its highlight string in bold, coloured through a font
        // tag; in light theme applyTheme later replaces this text with the same strings in another
        // highlight colour.
        tvMsg3.setText(Html.fromHtml(getResources().getString(R.string.whyNoAdsReason3) + " " + "<font color='#00ddff'><b>" +
                getResources().getString(R.string.whyNoAdsReason3Highlight) + "</b></font>"), TextView.BufferType.SPANNABLE);

        tvWhyNoAds = findViewById(R.id.tvWhyNoAds);
        tvWhyNoAds.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvWhyNoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWhyNoAdsDialog();
            }
        });

        btnSupport = findViewById(R.id.btnSupport);
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumePurchases runs before the query, so tokens that the h list from
                // billingClient.a("inapp") still holds are sent to be consumed before the price
                // dialog can appear.
                consumePurchases();
                queryProductDetails();
            }
        });

        // Locale.toString() gives forms like language_COUNTRY, so the checks are prefix matches.
        // The first matching prefix wins, and any other locale keeps languageEnglish.
        String language = Locale.getDefault().toString();
        int languageCode = AppConstants.languageEnglish;

        if (language.startsWith(AppConstants.langHongKong)) languageCode = AppConstants.languageTraditionalChinese;
        else if (language.startsWith(AppConstants.langChina)) languageCode = AppConstants.languageSimplifiedChinese;
        else if (language.startsWith(AppConstants.langTaiwan)) languageCode = AppConstants.languageTraditionalChinese;

        // Reloads the same preference file opened at the top of onCreate; commit writes
        // synchronously, and because this runs on every creation the stored code always follows
        // the locale seen at the most recent launch.
        prefs = getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AppConstants.prefLanguage, languageCode);
        editor.commit();

        //In App Purchase Manager
        billingClient = com.android.billingclient.api.a.a(context).a(this).a().b();
        // The no-argument a() clears billingReady, and a(e) sets it true only when the result's
        // a() returns 0; any other value leaves the flag as it was, which is false on a fresh
        // activity.
        billingClient.a(new com.android.billingclient.api.c() {
            @Override
            public void a() {
                billingReady = false;
            }

            @Override
            public void a(e billingResult) {
                if (billingResult.a() == 0) {
                    billingReady = true;
                }
            }
        });

        btnBible = findViewById(R.id.btnBible);
        btnBible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BibleActivity.class);
                startActivity(intent);
            }
        });
        btnBibleVerses = findViewById(R.id.btnBibleVerses);
        btnBibleVerses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BibleVersesActivity.class);
                startActivity(intent);
            }
        });
        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BibleSearchActivity.class);
                startActivity(intent);
            }
        });
        btnReminder = findViewById(R.id.btnReminder);
        btnReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReminderActivity.class);
                startActivity(intent);
            }
        });

        // Fires once after defaultCount seconds (for defaultCount 10, that is 10000 ms, with ticks
        // every 1000 ms ignored); any exception from AppRater is caught and dropped so the home
        // screen keeps running.
        new CountDownTimer(AppConstants.defaultCount * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    // Copies the current theme into AppRater's static field before rateIfDue runs,
                    // so whatever that call shows can read the theme.
                    AppRater.darkTheme = darkTheme;
                    AppRater.rateIfDue(context);
                } catch (Exception e) {}
            }
        }.start();

        // Must come after every findViewById above, because applyTheme restyles btnBible,
        // btnSupport, tvMsg3, ivArrow and the other fields directly.
        applyTheme();

        // Enable the theme and screen toggles in the menu after a short delay
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, which
                // now sees menuReady true and enables the two toggles.
                menuReady = true;
                invalidateOptionsMenu();
            }
        }.start();
    }

    /**
     * In light mode it gives the four navigation buttons and btnSupport the light ripple
     * backgrounds with white text, rewrites tvMsg3 with a different highlight colour, recolours
     * the link and swaps the arrow icon; in any other mode it only sets tvTitle3 to white.
     */
    public void applyTheme() {
        if (theme == AppConstants.modeDefault) {
            btnBible.setBackground(context.getDrawable(R.drawable.ripple4_light));
            btnBibleVerses.setBackground(context.getDrawable(R.drawable.ripple4_light));
            btnSearch.setBackground(context.getDrawable(R.drawable.ripple4_light));
            btnReminder.setBackground(context.getDrawable(R.drawable.ripple4_light));
            btnBible.setTextColor(getResources().getColor(R.color.white));
            btnBibleVerses.setTextColor(getResources().getColor(R.color.white));
            btnSearch.setTextColor(getResources().getColor(R.color.white));
            btnReminder.setTextColor(getResources().getColor(R.color.white));
            btnSupport.setBackground(context.getDrawable(R.drawable.ripple3_light));
            btnSupport.setTextColor(getResources().getColor(R.color.white));
            // Replaces the text set in onCreate; the strings are the same and only the font colour
            // in the markup differs.
            tvMsg3.setText(Html.fromHtml(getResources().getString(R.string.whyNoAdsReason3) + " " + "<font color='#FF3E8B'><b>" +
                    getResources().getString(R.string.whyNoAdsReason3Highlight) + "</b></font>"), TextView.BufferType.SPANNABLE);
            tvWhyNoAds.setTextColor(getResources().getColor(R.color.urlColor));
            ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_upward_black_36dp));
        } else {
            tvTitle3.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The language item consumes the click and does nothing else, returning before the call to
        // super.
        if (id == R.id.action_language) {
            return true;
        } else if (id == R.id.action_dark_theme) {
            // Each toggle flips the item's own checked state, then saves that new state; commit is
            // synchronous, so the value is on disk before recreate runs onCreate again and reads
            // it back.
            item.setChecked(!item.isChecked());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(AppConstants.prefDarkTheme, item.isChecked());
            editor.commit();
            darkTheme = item.isChecked();
            Toast.makeText(context, getResources().getString(R.string.appRestarted), Toast.LENGTH_LONG).show();
            recreate();
        } else if (id == R.id.action_screen_no_off) {
            item.setChecked(!item.isChecked());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(AppConstants.prefKeepScreenOn, item.isChecked());
            editor.commit();
            keepScreenOn = item.isChecked();
            Toast.makeText(context, getResources().getString(R.string.appRestarted), Toast.LENGTH_LONG).show();
            recreate();
        } else if (id == R.id.action_large_text) {
            item.setChecked(!item.isChecked());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(AppConstants.prefLargeText, item.isChecked());
            editor.commit();
            largeText = item.isChecked();
        } else if (id == R.id.action_rateThisApp) {
            StoreLinks.rateApp(context);
        } else if (id == R.id.action_otherApps) {
            StoreLinks.showOtherApps(context);
        } else if (id == R.id.action_shareToFd) {
            // The shared text is the first share string, the store URL, a blank line, then the
            // second and third strings, each on its own line.
            share(getResources().getString(R.string.shareToFdText1) + "\n" + AppConstants.playStoreUrl + "\n\n" +
                    getResources().getString(R.string.shareToFdText2) + "\n" +
                    getResources().getString(R.string.shareToFdText3));
        }

        // Every branch except the language item falls through here, so toggles and links also
        // return the base class result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // hideMenuItems runs first and the lines after it turn back on the items this screen uses,
        // with checked states taken from the fields rather than from the items, so they match what
        // the preferences held.
        AppConstants.hideMenuItems(menu);

        menu.findItem(R.id.action_dark_theme).setVisible(true);
        menu.findItem(R.id.action_dark_theme).setChecked(darkTheme);
        menu.findItem(R.id.action_screen_no_off).setVisible(true);
        menu.findItem(R.id.action_screen_no_off).setChecked(keepScreenOn);
        menu.findItem(R.id.action_large_text).setVisible(true);
        menu.findItem(R.id.action_large_text).setChecked(largeText);
        menu.findItem(R.id.action_shareToFd).setVisible(true);
        menu.findItem(R.id.action_rateThisApp).setVisible(true);
        menu.findItem(R.id.action_otherApps).setVisible(true);

        // The large-text item is never disabled here; only the two toggles that call recreate wait
        // for menuReady.
        if (menuReady) {
            menu.findItem(R.id.action_dark_theme).setEnabled(true);
            menu.findItem(R.id.action_screen_no_off).setEnabled(true);
        } else {
            menu.findItem(R.id.action_dark_theme).setEnabled(false);
            menu.findItem(R.id.action_screen_no_off).setEnabled(false);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends s as plain text through the system chooser, whose title is the shareToFd string.
     */
    public void share(String s) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, s);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.shareToFd)));
    }

    private void consumePurchases() {
        // For each h in the list from billingClient.a("inapp").a(), builds an f from that item's
        // a() token and hands it to billingClient.a along with a g listener; the listener reads
        // the result's a() value and discards it.
        List<h> purchases = billingClient.a("inapp").a();

        for (h purchase : purchases) {
            final String purchaseToken = purchase.a();
            final g acknowledgePurchaseResponseListener = new g() {
                @Override
                public void a(e billingResult, String purchaseToken) {
                    billingResult.a();
                }
            };
            f consumeParams = f.b().a(purchaseToken).a();
            billingClient.a(consumeParams, acknowledgePurchaseResponseListener);
        }
    }

    public void queryProductDetails() {
        // Requests the eight literal product ids as "inapp"; when billingReady is false the user
        // gets a toast and no request is made.
        if (billingReady) {
            List<String> skuList = new ArrayList<>();
            skuList.add("support7");
            skuList.add("support15");
            skuList.add("support30");
            skuList.add("support50");
            skuList.add("support100");
            skuList.add("support200");
            skuList.add("support500");
            skuList.add("support800");
            k.a params = k.d();
            params.a(skuList).a("inapp");
            billingClient.a(params.a(), new l() {
                @Override
                public void a(e billingResult, List<j> skuDetailsList) {
                    // The dialog opens only when the result's a() is 0 and the list is not null;
                    // any other outcome shows nothing, and map entries from earlier calls remain
                    // and are overwritten by matching keys.
                    if (billingResult.a() == 0) {
                        if (skuDetailsList != null) {
                            for (j skuDetails : skuDetailsList) {
                                skuDetailsMap.put(skuDetails.a(), skuDetails);
                            }
                            showSupportDialog(skuDetailsList);
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, getResources().getString(R.string.unableToConnentToGooglePlay), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides all eight buttons, then shows only those whose id matches a j in purchases, labelled
     * with that j's d() text; ids that match no supportAmount constant are skipped, and the
     * literal ids in queryProductDetails must equal these constants for any button to appear.
     */
    public void showSupportDialog(List<j> purchases) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = inflater.inflate(R.layout.dialog_support_us, null);
        RelativeLayout relativeDialog = (RelativeLayout) dialogView.findViewById(R.id.relativeDialog);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        View view = dialogView.findViewById(R.id.view);

        Button btnSupport7 = (Button) dialogView.findViewById(R.id.btnSupport7);
        Button btnSupport15 = (Button) dialogView.findViewById(R.id.btnSupport15);
        Button btnSupport30 = (Button) dialogView.findViewById(R.id.btnSupport30);
        Button btnSupport50 = (Button) dialogView.findViewById(R.id.btnSupport50);
        Button btnSupport100 = (Button) dialogView.findViewById(R.id.btnSupport100);
        Button btnSupport200 = (Button) dialogView.findViewById(R.id.btnSupport200);
        Button btnSupport500 = (Button) dialogView.findViewById(R.id.btnSupport500);
        Button btnSupport800 = (Button) dialogView.findViewById(R.id.btnSupport800);

        btnSupport7.setVisibility(View.GONE);
        btnSupport15.setVisibility(View.GONE);
        btnSupport30.setVisibility(View.GONE);
        btnSupport50.setVisibility(View.GONE);
        btnSupport100.setVisibility(View.GONE);
        btnSupport200.setVisibility(View.GONE);
        btnSupport500.setVisibility(View.GONE);
        btnSupport800.setVisibility(View.GONE);

        // For example, a j whose a() equals supportAmount30 and whose d() is some price text makes
        // btnSupport30 show that text, while buttons with no matching j stay GONE.
        for (j purchase : purchases) {
            skuDetailsList.add(purchase);
            String productId = purchase.a();
            String price = purchase.d();

            if (productId.equals(AppConstants.supportAmount7)) {
                btnSupport7.setText(price);
                btnSupport7.setVisibility(View.VISIBLE);
            } else if (productId.equals(AppConstants.supportAmount15)) {
                btnSupport15.setText(price);
                btnSupport15.setVisibility(View.VISIBLE);
            } else if (productId.equals(AppConstants.supportAmount30)) {
                btnSupport30.setText(price);
                btnSupport30.setVisibility(View.VISIBLE);
            } else if (productId.equals(AppConstants.supportAmount50)) {
                btnSupport50.setText(price);
                btnSupport50.setVisibility(View.VISIBLE);
            } else if (productId.equals(AppConstants.supportAmount100)) {
                btnSupport100.setText(price);
                btnSupport100.setVisibility(View.VISIBLE);
            } else if (productId.equals(AppConstants.supportAmount200)) {
                btnSupport200.setText(price);
                btnSupport200.setVisibility(View.VISIBLE);
            } else if (productId.equals(AppConstants.supportAmount500)) {
                btnSupport500.setText(price);
                btnSupport500.setVisibility(View.VISIBLE);
            } else if (productId.equals(AppConstants.supportAmount800)) {
                btnSupport800.setText(price);
                btnSupport800.setVisibility(View.VISIBLE);
            }
        }

        // Each button clears purchaseFinished, builds a d from the map entry for its own constant,
        // and calls billingClient.a; the cast is valid because context holds this activity.
        btnSupport7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseFinished = false;
                d b = d.j().a(skuDetailsMap.get(AppConstants.supportAmount7)).a();
                billingClient.a((Activity) context, b);
            }
        });
        btnSupport15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseFinished = false;
                d b = d.j().a(skuDetailsMap.get(AppConstants.supportAmount15)).a();
                billingClient.a((Activity) context, b);
            }
        });
        btnSupport30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseFinished = false;
                d b = d.j().a(skuDetailsMap.get(AppConstants.supportAmount30)).a();
                billingClient.a((Activity) context, b);
            }
        });
        btnSupport50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseFinished = false;
                d b = d.j().a(skuDetailsMap.get(AppConstants.supportAmount50)).a();
                billingClient.a((Activity) context, b);
            }
        });
        btnSupport100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseFinished = false;
                d b = d.j().a(skuDetailsMap.get(AppConstants.supportAmount100)).a();
                billingClient.a((Activity) context, b);
            }
        });
        btnSupport200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseFinished = false;
                d b = d.j().a(skuDetailsMap.get(AppConstants.supportAmount200)).a();
                billingClient.a((Activity) context, b);
            }
        });
        btnSupport500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseFinished = false;
                d b = d.j().a(skuDetailsMap.get(AppConstants.supportAmount500)).a();
                billingClient.a((Activity) context, b);
            }
        });
        btnSupport800.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseFinished = false;
                d b = d.j().a(skuDetailsMap.get(AppConstants.supportAmount800)).a();
                billingClient.a((Activity) context, b);
            }
        });

        // In light mode it recolours the dialog's background, title and divider, and also restyles
        // the activity's btnSupport field, not any button inside the dialog.
        if (theme == AppConstants.modeDefault) {
            relativeDialog.setBackgroundColor(getResources().getColor(R.color.dialogBg_light));
            tvTitle.setTextColor(getResources().getColor(R.color.textColor_light));
            view.setBackgroundColor(getResources().getColor(R.color.dialogLine_light));
            btnSupport.setBackground(context.getDrawable(R.drawable.ripple3_light));
            btnSupport.setTextColor(getResources().getColor(R.color.white));
            view.setBackgroundColor(getResources().getColor(R.color.dialogLine_light));
        }
        dialog.setView(dialogView);
        dialog.show();
    }

    @Override
    public void a(e billingResult, List<h> purchases) {
        int response = billingResult.a();
        if (!purchaseFinished && response == 0 && purchases != null) {
            for (h purchase : purchases) {
                final String consumePurchaseToken = purchase.a();
                final g acknowledgePurchaseResponseListener = new g() {
                    @Override
                    public void a(e billingResult, String purchaseToken) {
                        billingResult.a();
                    }
                };
                f consumeParams = f.b().a(consumePurchaseToken).a();
                billingClient.a(consumeParams, acknowledgePurchaseResponseListener);
                purchaseFinished = true;
            }
            Toast.makeText(context, getResources().getString(R.string.thankyou), Toast.LENGTH_LONG).show();
        }
        purchaseFinished = true;
    }

    /**
     * Builds a fresh dialog each time it is called; the light branch recolours it, and the title
     * underlines apply in both themes.
     */
    public void showWhyNoAdsDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View dialogView = li.inflate(R.layout.dialog_why_no_ads, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        RelativeLayout relativeDialog = (RelativeLayout) dialogView.findViewById(R.id.relativeDialog);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        TextView tvTitle1 = (TextView) dialogView.findViewById(R.id.tvTitle1);
        TextView tvTitle2 = (TextView) dialogView.findViewById(R.id.tvTitle2);
        TextView tvMsg1 = (TextView) dialogView.findViewById(R.id.tvMsg1);
        TextView tvMsg2 = (TextView) dialogView.findViewById(R.id.tvMsg2);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        // This local variable hides the btnSupport field, so the styling and listener below apply
        // to the dialog's own button.
        Button btnSupport = (Button) dialogView.findViewById(R.id.btnSupport);
        View view = dialogView.findViewById(R.id.view);

        if (theme == AppConstants.modeDefault) {
            relativeDialog.setBackgroundColor(getResources().getColor(R.color.dialogBg_light));
            tvTitle.setTextColor(getResources().getColor(R.color.textColor_light));
            tvTitle1.setTextColor(getResources().getColor(R.color.textColor_light));
            tvTitle2.setTextColor(getResources().getColor(R.color.textColor_light));
            tvMsg1.setTextColor(getResources().getColor(R.color.subtextColor_light));
            tvMsg2.setTextColor(getResources().getColor(R.color.subtextColor_light));
            btnSupport.setBackground(context.getDrawable(R.drawable.ripple3_light));
            btnSupport.setTextColor(getResources().getColor(R.color.white));
            view.setBackgroundColor(getResources().getColor(R.color.dialogLine_light));
        }
        tvTitle1.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTitle2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the product query before closing this dialog; if billingReady is true,
                // the callback later opens the support dialog on its own.
                queryProductDetails();
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }
}
