/*
 * Converts between date strings and Date objects with SimpleDateFormat, building new formatters on
 * each call under the device's default locale. Parse failures are logged and turned into an empty
 * string or null instead of an exception, so callers must check the result. Server timestamps
 * arrive as "yyyy-MM-dd kk:mm:ss" and are reformatted into day, hour or full display forms.
 * getLocalizeDay instead always uses Spanish weekday names.
 */
package es.quavoria.helpers;

import android.content.Context;
import android.util.Log;

import es.quavoria.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    private static final String TAG_ = "DateHelper";

    public static String formateDateFromString(String outputFormat, String inputDate) {
        String outputDate = "";
        // kk is the 1–24 hour field, while the output patterns use HH (0–23). An input hour of 24
        // is parsed as 00 of that same day.
        SimpleDateFormat df_input = new SimpleDateFormat( "yyyy-MM-dd kk:mm:ss", java.util.Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, java.util.Locale.getDefault());
        try {
            // DateFormat.parse reads from the start and may stop before the end, so any text after
            // the seconds is ignored rather than rejected.
            Date parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
            Log.e(TAG_, "DateHelperParseException - dateFormat");
        }
        // Returns "" when parsing failed, never null.
        return outputDate;
    }
    
    
    /**
     * Reads year-month-day text with no time part and outputs day/month/two-digit year. Returns ""
     * on failure.
     */
    public static String formateDateTravelWork(String inputDate) {
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat( "yyyy-MM-dd", java.util.Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat("dd/MM/yy", java.util.Locale.getDefault());
        try {
            Date parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
            Log.e(TAG_, "DateHelperParseException - dateFormat");
        }
        return outputDate;
    }

    /**
     * Returns null when the text does not match inputFormat.
     */
    public static Date getDateFromString(String inputFormat, String inputDate) {
        Date parsed = null;
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, java.util.Locale.getDefault());
        try {
            parsed = df_input.parse(inputDate);
        } catch (ParseException e) {
            Log.e(TAG_, "DateHelperParseException - dateFormat");
        }
        return parsed;
    }

    public static Date getDateFromString(String inputDate) {
        Date parsed = null;
        SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", java.util.Locale.getDefault());
        try {
            parsed = df_input.parse(inputDate);
        } catch (ParseException e) {
            Log.e(TAG_, "DateHelperParseException - dateFormat");
        }
        return parsed;
    }

    /**
     * Each part is added only when its date is non-null, and both null gives "". With only a start
     * date, the result ends in a trailing space.
     */
    public static String getDateString(Context ctx, String dateStart, String dateEnd) {

        StringBuilder dateString = new StringBuilder();
        if (dateStart != null) {
            dateString.append(ctx.getResources().getString(R.string.date_from));
            dateString.append(" ");
            dateString.append(dateStart);
            dateString.append(" ");
        }
        if (dateEnd != null) {
            dateString.append(ctx.getResources().getString(R.string.date_to));
            dateString.append(" ");
            dateString.append(dateEnd);
        }
        return  dateString.toString();
    }

    /**
     * Parses the same "dd/MM/yy HH:mm" form that getDateFull and getDateString(Date) produce, so
     * those strings convert back to a Date at minute precision.
     */
    public static Date getDateForReserve(String inputDate) {
        // yy is resolved by SimpleDateFormat into the century window around the current date, so
        // two-digit years can land in either century.
        return getDateFromString("dd/MM/yy HH:mm", inputDate);
    }

    /**
     * Identical to getDateForReserve; both delegate to the same pattern.
     */
    public static Date getDateFromFullDateString(String inputDate) {
        return getDateFromString("dd/MM/yy HH:mm", inputDate);
    }

    public static String getDateDay(String inputDate) {
        return formateDateFromString("dd/MM/yy", inputDate);
    }

    public static String getDateHour(String inputDate) {
        return formateDateFromString("HH:mm", inputDate);
    }

    public static String getDateFull(String inputDate) {
        return formateDateFromString("dd/MM/yy HH:mm", inputDate);
    }

    public static String getDateString(Date inputDate) {
        // Uses the display pattern that getDateFull produces from server timestamps.
        return getDateString("dd/MM/yy HH:mm", inputDate);

    }

    public static String getDateString(String inputFormat, Date inputDate) {
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, java.util.Locale.getDefault());
        return df_input.format(inputDate);
    }

    public static String getLocalizeDay(Date inputDate){
        // The locale is fixed to Spanish rather than the device default, so weekday names stay
        // Spanish whatever the device language.
        SimpleDateFormat dfDia = new SimpleDateFormat("EEEE", new Locale("es"));
        return dfDia.format(inputDate);
    }

}
