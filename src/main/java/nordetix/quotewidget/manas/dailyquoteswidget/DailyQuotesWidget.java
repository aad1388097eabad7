package nordetix.quotewidget.manas.dailyquoteswidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.example.manas.dailyquoteswidget.R;

/**
 * Implementation of App Widget functionality.
 */
public class DailyQuotesWidget extends AppWidgetProvider {

    //Initialize preference key names
    private static final String PREF_PREFIX_KEY_QUOTE = "QuoteWidgetText";
    private static final String PREF_PREFIX_KEY_SETTINGS = "QuoteWidgetSettings";

    public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget"; //Configure activity intent

    /**
     * These ids are static, so they are shared by every widget instance and hold whatever the last
     * visibility call chose. They stay 0 until setVisibleTextView or setVisibleTextViewAuthor has
     * run.
     */
    public static int QUOTE_CURRENT_VISIBLE = 0; //Which textview in the widget layout will be visible?
    public static int AUTHOR_CURRENT_VISIBLE = 0; //Which textview in the widget layout will be visible? - Authorname


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            DailyQuotesWidgetConfigureActivity.deleteSettings(context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive runs first so the standard widget broadcasts still reach onUpdate and
        // onDeleted. A refresh tap redraws every instance of this provider with the one quote drawn
        // in this call, as a partial update so that each widget keeps its click intents.
        if ("SYNC_CLICKED".equals(intent.getAction())) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.daily_quotes_widget);
            ComponentName componentName = new ComponentName(context, DailyQuotesWidget.class);
            remoteViews = applySettingsToWidget(remoteViews, context, true); //Apply settings
            widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
        }
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {


        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.daily_quotes_widget);


        //Set quote
        views = applySettingsToWidget(views, context, false); //Apply settings

        //Code to set Clickintent to open WidgetConfiguration activity when widget is clicked
        Intent clickIntent = new Intent(context, DailyQuotesWidgetConfigureActivity.class);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        clickIntent.setAction(ACTION_WIDGET_CONFIGURE + Integer.toString(appWidgetId)); //Set custom action for identification
        // Using appWidgetId as the request code keeps one distinct PendingIntent per widget.
        // Intents that differ only in extras would otherwise match and share the first widget's
        // id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, 0);
        views.setOnClickPendingIntent(R.id.txtQuoteText, pendingIntent);
        views.setOnClickPendingIntent(R.id.txtQuoteText_serif, pendingIntent);
        views.setOnClickPendingIntent(R.id.txtQuoteText_monospace, pendingIntent);

        views.setOnClickPendingIntent(R.id.txtAuthorName, pendingIntent);
        views.setOnClickPendingIntent(R.id.txtAuthorName_serif, pendingIntent);
        views.setOnClickPendingIntent(R.id.txtAuthorName_monospace, pendingIntent);

        //Code to set Clickintent to refresh quote when widget Button is clicked
        views.setOnClickPendingIntent(R.id.btnRefresh, getPendingSelfIntent(context, "SYNC_CLICKED"));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    //Function to handle refresh button tap
    static PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, DailyQuotesWidget.class);
        intent.setAction(action);
        // Request code 0 is fixed, so every widget's refresh button shares this same
        // PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }


    //Function to apply all widget settings as per customizations set by user
    static RemoteViews applySettingsToWidget(RemoteViews views, Context context, boolean isSyncClicked) {

        //Load all the settings saved by user

        CharSequence widgetSettings = DailyQuotesWidgetConfigureActivity.loadSettings(context, PREF_PREFIX_KEY_SETTINGS);
        String fontSize = ""; //Quote size
        String fontColor = ""; //Quote color
        String fontStyle = "Normal"; //Quote style
        String fontName = "Default"; //Quote typeface
        String authorFontSize = ""; //Author size
        String authorFontColor = ""; //Author color
        String authorFontStyle = "Normal"; //Author style
        String authorFontName = "Default"; //Author typeface
        String isHeaderVisible = ""; //Show or hide quote ID numbers
        String enableAutoRefresh = ""; //Auto refresh quotes when widget is refreshed automatically
        // Saved settings are one "%"-separated string whose values sit at the odd indices 1 to 19.
        // The even slots between them are never read, so the saving side must keep exactly this
        // order.
        String[] splitTextSettings = widgetSettings.toString().split("%");

        // With no "%" in the saved settings, every value keeps its default: empty size and colour,
        // "Normal" style and "Default" typeface.
        if (splitTextSettings.length >1) {
            //This string splitting logic relies upon the order in which all values are sone while saving widget settings
            //Avoid using "%" symbol in quotes or anywhere in string from the user
            fontSize = splitTextSettings[1].trim();
            fontColor = splitTextSettings[3].trim();
            fontStyle = splitTextSettings[5].trim();
            fontName = splitTextSettings[7].trim();
            authorFontSize = splitTextSettings[9].trim();
            authorFontStyle = splitTextSettings[11].trim();
            authorFontName = splitTextSettings[13].trim();
            authorFontColor = splitTextSettings[15].trim();
            isHeaderVisible = splitTextSettings[17].trim();
            enableAutoRefresh = splitTextSettings[19].trim();
        }

        //Load quote according to the following logic -
        //if syncbutton was clicked - get a random quote
        //if autorefresh is enabled - get a random quote
        //if none of the above two are true, load saved quote, dont fetch random

        String Quote = "";
        // A new quote is drawn and persisted only on a refresh tap or when auto refresh is "YES".
        // Otherwise the saved quote is reused, so routine updates keep showing the same text.
        if (isSyncClicked){
            Quote = QuoteManager.getRandomQuote(context);
            DailyQuotesWidgetConfigureActivity.saveSettings(context, Quote, PREF_PREFIX_KEY_QUOTE);
        } else  if (enableAutoRefresh.equals("YES")){
            Quote = QuoteManager.getRandomQuote(context);
            DailyQuotesWidgetConfigureActivity.saveSettings(context, Quote, PREF_PREFIX_KEY_QUOTE);
        }else {
            Quote = DailyQuotesWidgetConfigureActivity.loadSettings(context, PREF_PREFIX_KEY_QUOTE);
            // A stored value equal to the placeholder string counts as no quote saved yet, which
            // is what makes a quote appear on the first update.
            if (Quote.equals(context.getString(R.string.appwidget_text))){
                //If from above condtions, there is no quote loaded , and widget is initialized for the first time,
                //Fetch a quote from our quote list,so that actual quotes are shown from first time widget is added on screen.
                Quote = QuoteManager.getRandomQuote(context);
                DailyQuotesWidgetConfigureActivity.saveSettings(context, Quote, PREF_PREFIX_KEY_QUOTE);
            }

        }

        // The nesting order matters: the quote and author visibility calls run first because they
        // set QUOTE_CURRENT_VISIBLE and AUTHOR_CURRENT_VISIBLE, and the text styling and the size
        // and colour calls below write to whichever view ids those fields then hold.
        views = splitQuoteTextAndStyle(Quote, fontStyle,authorFontStyle,isHeaderVisible,setVisibleTextViewAuthor(authorFontName,setVisibleTextView(fontName, views)));
        //Apply all the settings

        try {
            // An empty or non-numeric saved size makes Float.parseFloat throw, so the quote falls
            // back to 20sp.
            views.setTextViewTextSize(QUOTE_CURRENT_VISIBLE, TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(fontSize));
        } catch (Exception ex) {
            views.setTextViewTextSize(QUOTE_CURRENT_VISIBLE, TypedValue.COMPLEX_UNIT_SP, Float.parseFloat("20"));
        }
        try {
            views.setTextViewTextSize(AUTHOR_CURRENT_VISIBLE, TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(authorFontSize));
        } catch (Exception ex) {
            // The author falls back to 18sp on the same parse failure.
            views.setTextViewTextSize(AUTHOR_CURRENT_VISIBLE, TypedValue.COMPLEX_UNIT_SP, Float.parseFloat("18"));
        }
        try {
            // Colours are stored as decimal signed ints. For example, "-1" is 0xFFFFFFFF, the same
            // value as Color.WHITE, which is also the fallback when parsing fails.
            views.setTextColor(QUOTE_CURRENT_VISIBLE, Integer.parseInt(fontColor));
        } catch (Exception ex) {
            views.setTextColor(QUOTE_CURRENT_VISIBLE, Color.WHITE);
        }
        try {
            views.setTextColor(AUTHOR_CURRENT_VISIBLE, Integer.parseInt(authorFontColor));
        } catch (Exception ex) {
            views.setTextColor(AUTHOR_CURRENT_VISIBLE, Color.WHITE);
        }



        return views;
    }


    //Logic for setting visible textviews and applying typefaces to them
    //Quote text
    static RemoteViews setVisibleTextView(String typeFace, RemoteViews views) {
        switch (typeFace) {
            case "Serif":
                // Exactly one of the three quote views is VISIBLE, and its id is recorded for the
                // later text, size and colour calls. Any name other than "Serif" or "Monospace"
                // selects the default view.
                views.setViewVisibility(R.id.txtQuoteText, View.GONE);
                views.setViewVisibility(R.id.txtQuoteText_serif, View.VISIBLE);
                views.setViewVisibility(R.id.txtQuoteText_monospace, View.GONE);
                QUOTE_CURRENT_VISIBLE = R.id.txtQuoteText_serif;
                break;
            case "Monospace":
                views.setViewVisibility(R.id.txtQuoteText, View.GONE);
                views.setViewVisibility(R.id.txtQuoteText_serif, View.GONE);
                views.setViewVisibility(R.id.txtQuoteText_monospace, View.VISIBLE);
                QUOTE_CURRENT_VISIBLE = R.id.txtQuoteText_monospace;
                break;
            default:
                views.setViewVisibility(R.id.txtQuoteText, View.VISIBLE);
                views.setViewVisibility(R.id.txtQuoteText_serif, View.GONE);
                views.setViewVisibility(R.id.txtQuoteText_monospace, View.GONE);
                QUOTE_CURRENT_VISIBLE = R.id.txtQuoteText;
        }
        return views;
    }

    //Authorname
    static RemoteViews setVisibleTextViewAuthor(String typeFace, RemoteViews views) {
        switch (typeFace) {
            case "Serif":
                views.setViewVisibility(R.id.txtAuthorName, View.GONE);
                views.setViewVisibility(R.id.txtAuthorName_serif, View.VISIBLE);
                views.setViewVisibility(R.id.txtAuthorName_monospace, View.GONE);
                AUTHOR_CURRENT_VISIBLE = R.id.txtAuthorName_serif;
                break;
            case "Monospace":
                views.setViewVisibility(R.id.txtAuthorName, View.GONE);
                views.setViewVisibility(R.id.txtAuthorName_serif, View.GONE);
                views.setViewVisibility(R.id.txtAuthorName_monospace, View.VISIBLE);
                AUTHOR_CURRENT_VISIBLE = R.id.txtAuthorName_monospace;
                break;
            default:
                views.setViewVisibility(R.id.txtAuthorName, View.VISIBLE);
                views.setViewVisibility(R.id.txtAuthorName_serif, View.GONE);
                views.setViewVisibility(R.id.txtAuthorName_monospace, View.GONE);
                AUTHOR_CURRENT_VISIBLE = R.id.txtAuthorName;
        }
        return views;
    }

    /* This method is used for stylizing the quote,
       It uses the saved Quote and and the saved style settings for quote and author to
       Apply the right font styles.
     */
    static RemoteViews splitQuoteTextAndStyle(String compositeText, String fontStyle, String authorFontStyle,String isHeaderVisible, RemoteViews views){

        String QuoteText = ""; //Text part of quote
        String AuthorName = ""; //Author Name part of quote
        String QuoteID = ""; //Quote ID part of quote

        //This string splitting logic relies upon the order in which quotes are saved in the text file
        //and uses the % symbol to denote start or end of author and quote ID from quote text
        String[] splitTextQuote = compositeText.split("%");
        // Expects "ID%text%author". For example, "10%  Hello world!  % Author Name" gives header
        // "#10", text "\"Hello world!\"" and author "- Author Name ". With fewer than three parts,
        // all three stay empty.
        if (splitTextQuote.length >2) {
            QuoteID = "#"+splitTextQuote[0].trim();
            QuoteText = "\"" + splitTextQuote[1].trim() + "\"";
            AuthorName = "- " + splitTextQuote[2].trim() + " ";
        }

        //Quote ID and whether to display it or not is declared here
        if (isHeaderVisible.equals("true"))
        {
            views.setViewVisibility(R.id.txtHeaderText,View.VISIBLE);
            views.setTextViewText(R.id.txtHeaderText,QuoteID);
        }
        else
        {
            views.setViewVisibility(R.id.txtHeaderText,View.GONE);
        }

        //Final Quote text
        int quotelength = QuoteText.length();
        SpannableString spannableString = new SpannableString(QuoteText);
        //Final Author name
        int authorlength = AuthorName.length();
        SpannableString spannableAuthorName = new SpannableString(AuthorName);

        //Apply Quote font styles
        switch (fontStyle){
            // Each style span covers the whole string. For an empty string it is a zero-length
            // span.
            case "Bold":spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,quotelength, 0);
            break;
            case "Italic":spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0,quotelength, 0);
            break;
            case "Bold Italic":spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0,quotelength, 0);
            break;
            default:spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0,quotelength, 0);
        }

        //Apply Author name font styles
        switch (authorFontStyle){
            case "Bold":spannableAuthorName.setSpan(new StyleSpan(Typeface.BOLD), 0,authorlength, 0);
                break;
            case "Italic":spannableAuthorName.setSpan(new StyleSpan(Typeface.ITALIC), 0,authorlength, 0);
                break;
            case "Bold Italic":spannableAuthorName.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0,authorlength, 0);
                break;
            default:spannableAuthorName.setSpan(new StyleSpan(Typeface.NORMAL), 0,authorlength, 0);
        }
        // The text goes to the view ids chosen by the visibility methods, so those must run before
        // this method.
        views.setTextViewText(QUOTE_CURRENT_VISIBLE,spannableString);
        views.setTextViewText(AUTHOR_CURRENT_VISIBLE,spannableAuthorName);
        return views;
    }
}
