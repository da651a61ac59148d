/*
 * Lets the user create and delete reminders, each a time of day plus a set of weekdays, and keeps
 * one AlarmManager alarm per reminder in step with the database. onCreate builds the add panel
 * (time picker and seven weekday buttons) and a RecyclerView, then a loader fills the list from
 * the database. Adding writes a row, appends it to the reminders list the adapter shows and
 * re-arms every alarm. Deleting from the context menu removes the row, cancels that alarm and
 * drops the list entry. Weekdays travel as a seven-character '1'/'0' string, Monday first, written
 * by getDayBits and read by isDaySelected.
 */
package com.zenteza.biblereminder;

import android.app.AlarmManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.adapter.ReminderAdapter;
import com.zenteza.biblereminder.alarm.AlarmReceiver;
import com.zenteza.biblereminder.callback.ResultCallback;
import com.zenteza.biblereminder.database.BibleDatabase;
import com.zenteza.biblereminder.database.ReminderLoader;
import com.zenteza.biblereminder.model.Reminder;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.DateFormatter;
import com.zenteza.biblereminder.util.Logger;
import com.zenteza.biblereminder.util.ScheduleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReminderActivity extends AppCompatActivity implements ResultCallback {
    private static final String TAG = "ReminderActivity";

    private Context context = this;
    private RelativeLayout addPanel;
    private LinearLayout weekdayPanel;
    private Button monButton;
    private Button tueButton;
    private Button wedButton;
    private Button thuButton;
    private Button friButton;
    private Button satButton;
    private Button sunButton;
    private ArrayList<Button> dayButtons;
    /**
     * Selection flags for Monday to Sunday at indexes 0 to 6; onCreate fills all seven entries,
     * and getDayBits writes them out in this order.
     */
    private ArrayList<Boolean> dayStates;
    private TimePicker lightTimePicker;
    private TimePicker darkTimePicker;
    /**
     * Whichever of the two pickers is visible for the current theme; the add button reads the time
     * from it.
     */
    private TimePicker timePicker;
    private TextView emptyMessage;
    private Button addButton;
    private Button cancelButton;
    private RecyclerView recyclerView;
    /**
     * The list the adapter displays; showReminders replaces it, and add and delete change it in
     * place before notifying the adapter.
     */
    private ArrayList<Reminder> reminders;
    private ReminderAdapter adapter;
    private BibleDatabase database;
    private SharedPreferences prefs;
    private LoaderManager loaderManager =null;
    /**
     * Stays -1 for the dark theme and becomes AppConstants.modeDefault for the light one; every
     * colour choice compares against modeDefault.
     */
    private int theme = -1;
    private boolean darkTheme = false;
    private boolean keepScreenOn =false;


    /**
     * onCreateLoader builds a ReminderLoader. When a null or empty result arrives, only the empty
     * message is shown, and the empty adapter set in onCreate stays in place.
     */
    private LoaderManager.LoaderCallbacks<ArrayList<Reminder>> loaderCallbacks = new LoaderManager.LoaderCallbacks<ArrayList<Reminder>>() {
        @Override
        public void onLoadFinished(Loader<ArrayList<Reminder>> loader, ArrayList<Reminder> rems) {
            if (rems == null || rems.size() == 0) {
                emptyMessage.setVisibility(View.VISIBLE);
            } else {
                showReminders(rems);
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<Reminder>> loader) {

        }

        @Override
        public Loader<ArrayList<Reminder>> onCreateLoader(int id, Bundle args) {
            return new ReminderLoader(context);
        }
    };

    /**
     * Replaces both the list and the adapter. onCreate calls it with an empty list so that
     * reminders and adapter are non-null before the loader delivers or the user adds a reminder.
     */
    private void showReminders(ArrayList<Reminder> rems) {
        reminders = rems;
        adapter = new ReminderAdapter(reminders, context, this, theme);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    @Override
    public void onResult(int resultCode, String rid) {
    }


    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday=1 to Saturday=7) to the Monday-first index of the day
     * string. Example: days "1010000" and a Wednesday calendar give DAY_OF_WEEK 4, then index 2,
     * which holds '1', so the result is true. The string must be long enough for that index.
     */
    public static boolean isDaySelected(Calendar c, String days) {
        ArrayList<Boolean> states = new ArrayList<>();

        for (int i = 0; i < days.length(); i++) {
            states.add(days.charAt(i) == '1' ? true : false);
        }

        Map<Integer, Integer> dayMap = new HashMap<Integer, Integer>();

        dayMap.put(2, 0); //Monday
        dayMap.put(3, 1); //Tuesday
        dayMap.put(4, 2); //Wednesday
        dayMap.put(5, 3); //Thursday
        dayMap.put(6, 4); //Friday
        dayMap.put(7, 5); //Saturday
        dayMap.put(1, 6); //Sunday

        return states.get(dayMap.get(c.get(Calendar.DAY_OF_WEEK)));
    }


    public static void collapse(final View v) {
        // The duration is the height divided by density, so the panel moves 1dp per ms; for
        // example 300px on a density-2 screen takes 150 ms.
        final int initialHeight = v.getMeasuredHeight();

        // Shrinks the view from its current height toward zero, then sets it GONE on the last
        // frame so togglePanel later sees the panel as closed.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void expand(final View v) {
        // Measures at the parent's exact width with unbounded height to learn the panel's natural
        // height before animating.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The panel starts at 1px before turning visible, so it does not appear at full size
        // before the animation begins.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height switches to WRAP_CONTENT so later content changes
                // still resize the panel.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


    /**
     * Example: with Monday and Wednesday selected the result is "1010000", the form stored in the
     * database and read back by isDaySelected.
     */
    private String getDayBits() {
        String bits = "";

        for (int i = 0; i < dayStates.size(); i++) {
            bits += dayStates.get(i) == true ? "1" : "0";
        }

        return bits;
    }

    /**
     * Acts only on VISIBLE or GONE; any other visibility leaves the panel untouched.
     */
    private void togglePanel() {
        if (addPanel.getVisibility() == View.VISIBLE) {
            collapse(addPanel);
        } else if (addPanel.getVisibility() == View.GONE) {
            expand(addPanel);
        }
    }

    /**
     * With operation "delete" and an id other than -1, cancels that one reminder's alarm. Any
     * other call re-reads every reminder from the database and re-arms all of them.
     */
    public void updateAlarms(String operation, int id) {
        int reminderId = -1;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (operation != null && operation != "" && id != -1 && operation.equals("delete")) {
            reminderId = id;
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.zenteza.biblereminder.alarm.showAlarm");
            if(AppConstants.debugEnabled){Logger.debug("Alarm cancel [reminderId=" + reminderId + "]: {Global.SHOW_ALARM_ACTION}");}

            // The cancel finds the scheduled alarm because this PendingIntent matches the one used
            // when scheduling: same receiver, same action, and the reminder id as request code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderId, intent, 0);
            alarmManager.cancel(pendingIntent);
        } else {
            BibleDatabase database = BibleDatabase.getInstance(context);
            Cursor cursor = database.queryAllReminders();

            ArrayList<Reminder> reminderList = new ArrayList<>();

            int count = cursor.getCount();
            if (count != 0) {
                cursor.moveToFirst(); //Ensure first item is selected

                for (int i = 0; i < count; i++) {
                    // Columns are read by position (0 id, 1 hour, 2 minute, 3 day string), so the
                    // query's column order must stay this way.
                    int rowId = cursor.getInt(0);
                    int hour = cursor.getInt(1);
                    int minute = cursor.getInt(2);
                    String days = cursor.getString(3);

                    Reminder reminder = new Reminder(rowId, hour, minute, days);
                    reminderList.add(reminder);
                    cursor.moveToNext();
                }
            }
            cursor.close();


            //Register all reminders regardless selected or not
            for (int i = 0; i < reminderList.size(); i++) {
                Intent intent = new Intent(context, AlarmReceiver.class);
                intent.setAction("com.zenteza.biblereminder.alarm.showAlarm");

                // Using the reminder id as request code gives each reminder its own PendingIntent,
                // which the delete path can later cancel.
                reminderId = reminderList.get(i).getId();
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT); //Update the Pending Intent if already existed

                // Starts from today at the reminder's hour and minute with seconds zeroed.
                // Example: at Tuesday 09:00, a reminder for 08:00 with "1111100" is already past
                // today, so ScheduleUtil.nextMatchingDate supplies the date instead.
                Calendar alarmDate = Calendar.getInstance();
                alarmDate.set(Calendar.HOUR_OF_DAY, reminderList.get(i).getHour());
                alarmDate.set(Calendar.MINUTE, reminderList.get(i).getMinute());
                alarmDate.set(Calendar.SECOND, 0);

                //Get now
                Calendar c = Calendar.getInstance();

                //If now is after alarm date or weekday not selected
                if (c.after(alarmDate) || isDaySelected(alarmDate, reminderList.get(i).getDays()) == false) {

                    //Next alarm on match dates
                    alarmDate = ScheduleUtil.nextMatchingDate(alarmDate, reminderList.get(i).getDays());
                }

                if(AppConstants.debugEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Logger.debug("********** Alarm set [reminderId=" + reminderList.get(i).getId() + "]: " + DateFormatter.format(alarmDate));
                    } else {
                        Logger.debug("********** Alarm set [reminderId=" + reminderList.get(i).getId() + "]: " + DateFormatter.format(alarmDate));

                    }
                }
                // A single wall-clock alarm that wakes the device; setting it again with the
                // matching PendingIntent replaces the earlier one.
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Scans the loaded list by hour and minute only and ignores the weekday string, so 07:30 on
     * Monday and 07:30 on Saturday count as the same time.
     */
    public boolean hasReminderAt(int hour, int minute) {
        for (int i = 0; i < reminders.size(); i++) {
            if (reminders.get(i).getHour() == hour && reminders.get(i).getMinute() == minute) {
                return true;
            }
        }
        return false;
    }

    /**
     * day is 1 to 7, Monday first, as in the button tags. Selecting highlights the button.
     * Deselecting returns Sunday (7) to red and other days to the normal colour, each in its light
     * or dark variant by theme.
     */
    public void toggleDay(int day) {

        //Change alert toggle state
        int index = toIndex(day); //0=1, 1=2
        if (dayStates.get(index) == false) {
            dayStates.set(index,true);
            dayButtons.get(index).setTextColor(getResources().getColor(theme == AppConstants.modeDefault ? R.color.weekdayHighlighted_light : R.color.weekdayHighlighted));
        } else {
            dayStates.set(index, false);

            if (day == 7) { //Sunday
                dayButtons.get(index).setTextColor(getResources().getColor(theme == AppConstants.modeDefault ? R.color.sundayRed_light : R.color.sundayRed));
            } else {
                dayButtons.get(index).setTextColor(getResources().getColor(theme == AppConstants.modeDefault ? R.color.weekdayNormal_light : R.color.weekdayNormal));
            }
        }
    }


    /**
     * Converts the 1-based Monday-first day to the 0-based index used by dayStates and dayButtons;
     * for example 7 (Sunday) becomes 6.
     */
    public int toIndex(int day) {
        return day - 1;
    }

    /**
     * Nothing is changed for the dark theme; the light theme gets plain panel backgrounds and
     * light ripple buttons.
     */
    public void applyTheme(){
        if (theme==AppConstants.modeDefault) {
            //Change background color for weekday panel and add panel
            weekdayPanel.setBackgroundColor(Color.parseColor("#FFFFFF"));
            addPanel.setBackgroundColor(Color.parseColor("#FFFFFF"));

            //Change background of the weekday buttons
            for (int i=0; i<dayButtons.size(); i++){
                dayButtons.get(i).setBackground(getResources().getDrawable(R.drawable.ripple_weekday_button_light));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE);
        darkTheme = prefs.getBoolean(AppConstants.prefDarkTheme, false);

        // The light style is set before the layout is inflated below so the inflated views pick up
        // its attributes; theme stays -1 for dark.
        if (!darkTheme) {
            theme = AppConstants.modeDefault;
            this.setTheme(R.style.AppThemeLight);

            getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_color_bg));
        }

        keepScreenOn = prefs.getBoolean(AppConstants.prefKeepScreenOn, false);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_reminder, null);

        // Keep-screen-on is applied both to the root view and as a window flag.
        if(keepScreenOn){
            view.setKeepScreenOn(true);}

        setContentView(view);
        if(keepScreenOn){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = BibleDatabase.getInstance(context);

        addPanel = (RelativeLayout) findViewById(R.id.relativeAddPanel);
        weekdayPanel = (LinearLayout) findViewById(R.id.weekdayPanel);
        // The panel starts GONE, so the first togglePanel call expands it.
        addPanel.setVisibility(View.GONE);

        monButton = (Button) findViewById(R.id.btnMon);
        tueButton = (Button) findViewById(R.id.btnTue);
        wedButton = (Button) findViewById(R.id.btnWed);
        thuButton = (Button) findViewById(R.id.btnThu);
        friButton = (Button) findViewById(R.id.btnFri);
        satButton = (Button) findViewById(R.id.btnSat);
        sunButton = (Button) findViewById(R.id.btnSun);

        lightTimePicker = (TimePicker) findViewById(R.id.timePickerLight);
        darkTimePicker = (TimePicker) findViewById(R.id.timePickerDark);
        timePicker = null;

        if (theme==AppConstants.modeDefault) {
            lightTimePicker.setVisibility(View.VISIBLE);
            darkTimePicker.setVisibility(View.GONE);
            timePicker = lightTimePicker;
        } else {
            lightTimePicker.setVisibility(View.GONE);
            darkTimePicker.setVisibility(View.VISIBLE);
            timePicker = darkTimePicker;
        }

        emptyMessage = (TextView) findViewById(R.id.tvMsg);

        addButton = (Button) findViewById(R.id.btnAdd);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewReminder);
        // Gives reminders and adapter empty values until the loader delivers.
        showReminders(new ArrayList<Reminder>());

        // The order Monday to Sunday must match dayStates and the day numbers 1 to 7 in the button
        // tags.
        dayButtons = new ArrayList<Button>();
        dayButtons.add(monButton);
        dayButtons.add(tueButton);
        dayButtons.add(wedButton);
        dayButtons.add(thuButton);
        dayButtons.add(friButton);
        dayButtons.add(satButton);
        dayButtons.add(sunButton);

        //Change default button text color for light theme
        if(theme==AppConstants.modeDefault){
            for (int i=0; i<dayButtons.size(); i++){
                dayButtons.get(i).setTextColor(getResources().getColor(R.color.textColor_light));
            }
            sunButton.setTextColor(getResources().getColor(R.color.sundayRed_light));
        }

        dayStates = new ArrayList<Boolean>();

        //Setup array - Monday to Sunday
        for (int i = 0; i < 7; i++) {
            dayStates.add(false); //All weekdays start unselected
        }

        //Day of week button toggles
        for (int i = 0; i < dayButtons.size(); i++) {
            dayButtons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the day number 1 to 7; a non-numeric tag would throw
                    // NumberFormatException.
                    toggleDay(Integer.parseInt(((Button) v).getTag().toString()));
                }
            });
        }


        //Weekday of today
        Map<Integer, Integer> dayMap = new HashMap<Integer, Integer>();
        // Unlike isDaySelected's map, this one yields 1-based numbers because toggleDay subtracts
        // 1 itself; for example Thursday (5) becomes 4, then index 3.
        dayMap.put(2, 1); //Monday
        dayMap.put(3, 2); //Tuesday
        dayMap.put(4, 3); //Wednesday
        dayMap.put(5, 4); //Thursday
        dayMap.put(6, 5); //Friday
        dayMap.put(7, 6); //Saturday
        dayMap.put(1, 7); //Sunday
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK); //Get today weekday
        toggleDay(dayMap.get(day)); //Preselect today's week day


        //Add new alert
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int hour = 0;
                int minute = 0;

                // getHour and getMinute exist from API 23; older devices use the deprecated
                // getCurrentHour and getCurrentMinute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }


                //////////// Check at least one weekday must be selected /////////////
                boolean daySelected = false;
                for (int i = 0; i < dayStates.size(); i++) {
                    if (dayStates.get(i) == true) {
                        daySelected = true;
                        break;
                    }
                }

                if (daySelected == true) {

                } else if (daySelected == false) {
                    // Adding is refused until at least one weekday is chosen.
                    Toast.makeText(context, getResources().getString(R.string.pleaseChooseWeekday), Toast.LENGTH_SHORT).show();
                    return;
                }

                //////////// Check if alarm is duplicated in calendar /////////////
                if (hasReminderAt(hour, minute)) {
                    Toast.makeText(context, getResources().getString(R.string.reminderIsSet), Toast.LENGTH_LONG).show();
                } else {
                    // The returned row id, or -1 on failure, becomes the reminder's id and its
                    // alarm request code from here on.
                    Long id = database.insertReminder(hour, minute, getDayBits());

                    if (id != -1) {

                        // Appends to the adapter's own list so the new row appears at the end
                        // without reloading.
                        reminders.add(new Reminder(id.intValue(), hour, minute, getDayBits()));
                        adapter.notifyItemInserted(reminders.size() - 1);
                        emptyMessage.setVisibility(View.GONE);

                        // Re-arms every alarm from the database, including the new row, rather
                        // than scheduling just this one.
                        updateAlarms("add", -1);

                        //Close the panel toggle
                        togglePanel();

                    } else {
                        Toast.makeText(context, getResources().getString(R.string.failToInsertDB), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });

        // Loader id 1 loads the saved reminders; on recreation initLoader reuses an existing
        // loader instead of starting a new one.
        loaderManager = getLoaderManager();
        loaderManager.initLoader(1, null, loaderCallbacks);

        // Runs last because it needs the panels and day buttons found above.
        applyTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_add) {
            togglePanel();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (addPanel.getVisibility() == View.VISIBLE) {
            //Collapse the add panel
            togglePanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The menu item's id is taken as the reminder id and its order as the position in reminders,
     * so the context menu must be built that way.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();
        int id = item.getItemId();
        int order = item.getOrder();

        if (groupId == AppConstants.groupDeleteReminder) {
            if (database.deleteReminder(id)) {
                // The alarm is cancelled only after the row is deleted, so a failed delete leaves
                // both in place.
                updateAlarms("delete", id);

                reminders.remove(order);
                adapter.notifyItemRemoved(order);

                if (reminders.size() == 0) {
                    emptyMessage.setVisibility(View.VISIBLE);
                }

                Toast.makeText(context, getResources().getString(R.string.deleted), Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(context, getResources().getString(R.string.unableToDeleteReminder), Toast.LENGTH_LONG).show();
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override public boolean onPrepareOptionsMenu (Menu menu){
        super.onPrepareOptionsMenu(menu);
        // Hides the shared menu's items, then shows only the add action on this screen.
        AppConstants.hideMenuItems(menu);
        MenuItem item = menu.findItem(R.id.action_add);
        item.setVisible(true);

        return true;
    }


}
