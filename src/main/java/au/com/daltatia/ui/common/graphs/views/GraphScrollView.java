/*
 * Builds a vertical, scrollable page of weather content and handles touch on it. updateView clears
 * the container, creates a fresh theme and empty graph lists, and then passes each GraphContainer
 * from the shared WeatherProvider to addDataView. addDataView picks a view by the container's
 * one-letter type and wraps it through addViewToContainer, which gives every graph one shared
 * touch listener. On a graph, a timed press shows a hover popup for the data point under the
 * finger, and a drag is routed by onInterceptTouchEvent: horizontal drags go to the graph,
 * vertical ones scroll here with a manual fling. The listener, the delayed runnable and both touch
 * handlers share the press, pinch and direction flags. updateView must run before the add methods
 * and before touch arrives, because those use the container, theme and lists it sets.
 */
package au.com.daltatia.ui.common.graphs.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import au.com.daltatia.R;
import au.com.daltatia.model.weather.Location;
import au.com.daltatia.model.weather.Weather;
import au.com.daltatia.ui.common.BannerLinearLayout;
import au.com.daltatia.ui.common.CustomSwipeToRefreshLayout;
import au.com.daltatia.ui.weather.controls.BitmapView;
import au.com.daltatia.ui.weather.controls.HoverInformationLayout;
import au.com.daltatia.ui.weather.controls.LabelView;
import au.com.daltatia.ui.weather.controls.LiveTemperaturePressure;
import au.com.daltatia.ui.weather.controls.LiveTide;
import au.com.daltatia.ui.weather.controls.LiveWind;
import au.com.daltatia.ui.weather.controls.PeakWaveForecast;
import au.com.daltatia.ui.weather.controls.RainForecast;
import au.com.daltatia.ui.weather.controls.TemperatureForecast;
import au.com.daltatia.ui.weather.controls.TideForecast;
import au.com.daltatia.ui.weather.controls.WindForecast;
import au.com.daltatia.ui.weather.controls.WindWaveForecast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.Logger;
import unnamed.DateParser;
import unnamed.WeatherProvider;
import unnamed.TemplateLoader;
import unnamed.ChartTheme;
import unnamed.GraphContainer;
import unnamed.DataPoint;
import unnamed.AppPreferences;
import unnamed.GraphDimens;

public class GraphScrollView extends ScrollView {

    /**
     * updateView sets this to true when there is data, and addDataView clears it at the first W, T
     * or P item, so the live weather header is added once.
     */
    public boolean pendingHeader; // live weather header still to be added
    /**
     * Every add method appends to this container, so none of them can run before updateView.
     */
    public LinearLayout graphContainer; // Set in updateView
    /**
     * handlePinch divides the current finger spacing, as given by pinchDistance, by this value.
     */
    public float pinchStartDistance;

    /**
     * updateView recreates this list empty each time, and addDataView appends the S, R, C, E, F
     * and D graphs to it; findGraphAt scans it before the live list.
     */
    public ArrayList<GraphView> forecastGraphs;  // ordered list of  graphs ie: order in which added to area
    /**
     * Holds the W, P and T graphs, in the order their containers arrive.
     */
    public ArrayList<GraphView> liveGraphs;      // ordered list of  graphs ie: order in which added to area

    /**
     * Rebuilt from the dark-theme preference on each updateView; addSectionHeader reads its title
     * colours.
     */
    public ChartTheme graphTheme;
    /**
     * While true, the graph listener consumes the graph's events and onInterceptTouchEvent
     * declines to intercept; exitPinch, the end of a gesture and a detected long press clear it.
     */
    public boolean pinching = false;

    // taps on live data has measures to ensure scroll goes over the graphs and no the page.
    public final Handler handler = new Handler();
    /**
     * Set to the clock in milliseconds on ACTION_DOWN; zero means no press is pending, which
     * isLongPress and resetTouchState both treat as nothing to do.
     */
    public long pressStartTime;
    /**
     * Set by the delayed runnable; while true, each move redraws the hover and
     * onInterceptTouchEvent leaves the events to the graph.
     */
    public boolean longPressed = false;
    /**
     * One value serves as both the runnable's delay and isLongPress's threshold, so a runnable
     * posted at t=1000 runs near t=1280, sees a difference of at least 280 and qualifies unless
     * the press was reset first.
     */
    public final int longPressDelay = 280; // givesenough time to choose direction of scroll vs long press
    /**
     * Created lazily in showHoverInfo and dismissed and nulled by refreshGraphs; while it is null,
     * showHoverInfo re-reads the graph's horizontal scroll offset.
     */
    public PopupWindow hoverPopup;
    /**
     * Created once and then reused, including by any new popup made after refreshGraphs.
     */
    public HoverInformationLayout hoverInfo = null;

    /**
     * Position at ACTION_DOWN, used to judge the drag direction; onTouchEvent moves downY forward
     * on each vertical step so its deltas are incremental.
     */
    public float downX, downY;
    /**
     * Decided at most once per gesture in onInterceptTouchEvent; ACTION_DOWN resets it, and so
     * does an up or cancel in onTouchEvent.
     */
    public boolean horizontalScroll = false; // Horizontal scroll mode
    public boolean verticalScroll = false;   // Vertical scroll mode
    /**
     * Obtained or cleared on DOWN and recycled and nulled on up or cancel in whichever handler
     * sees it, so each use checks for null first.
     */
    public VelocityTracker velocityTracker;
    public boolean scrollLocked = false;

    /**
     * onInterceptTouchEvent picks horizontal mode only when this is non-null.
     */
    public GraphView touchedGraph = null;  // Track which graph is being touched

    /**
     * Must be assigned before any touch arrives, because onInterceptTouchEvent writes its
     * refreshBlocked flag without a null check.
     */
    public CustomSwipeToRefreshLayout swipeRefresh;

    /**
     * A single instance, created lazily, is shared by the inner scroll view of every graph.
     */
    public View.OnTouchListener graphTouchListener;

    public GraphScrollView(Context context) {
        super(context);
    }

    /**
     * Inflation constructor; no constructor does extra setup, so the fields keep their defaults
     * until updateView.
     */
    public GraphScrollView(Context context, AttributeSet set) {
        super(context, set);
    }

    public GraphScrollView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    // Helper to handle graph view touch events
    private View.OnTouchListener getGraphOnTouchListener()
    {
        // Built on first use and then returned on every later call.
        if(this.graphTouchListener==null){
            // The view passed in is a graph's inner scroll view, so the graph itself has to be
            // found among its ancestors.
            this.graphTouchListener = (view, event) -> {
                Object target = view;
                GraphView graphView = null;

                // Walks up getParent until it reaches a GraphView; a parent that is not a View, as
                // at the top of the hierarchy, ends the search.
                while (target != null && !(target instanceof GraphView))
                {
                    if (target instanceof View)
                        target = ((View) target).getParent();
                    else    // Can't get to a GraphView ...
                    {
                        target = null;
                    }
                }

                // With no GraphView ancestor the event falls through to return false and stays
                // unconsumed.
                if (target != null) {
                    graphView = (GraphView) target;

                    // getActionMasked removes the pointer index, so a second finger compares equal
                    // to ACTION_POINTER_DOWN.
                    int eventType = event.getActionMasked();
                    String eventName = actionName(eventType);

                    Logger.debug("au.com.daltatia",
                            String.format("GraphTouch=%15s @ %4.0f, %4.0f, inLong(%d) isPinching(%d)",
                                    eventName.toUpperCase(), event.getX(), event.getY(), longPressed ? 1 : 0, pinching ? 1 : 0));


                    // On a second finger, if isPinchStart reports a pinch, press timing is reset
                    // and the event is consumed.
                    if(eventType==MotionEvent.ACTION_POINTER_DOWN){
                        pinching = isPinchStart(event);
                        if (pinching) {
                            resetTouchState();
                            return true;
                        }
                    }


                    // At Start
                    if (eventType == MotionEvent.ACTION_DOWN && !pinching) {
                        resetTouchState(); //clear any previous state from prev gesture,just in case
                        // Start timing the press
                        MotionEvent motionEvent = MotionEvent.obtain(event);
                        // graphView is assigned twice, so the lambda needs this final copy.
                        // MotionEvent.obtain gives the runnable its own event, because the system
                        // reuses the original after dispatch.
                        GraphView finalGraphView = graphView;
                        // Clears the graph's scrolled flag so that isLongPress, which rejects a
                        // scrolled graph, judges only this gesture.
                        graphView.clearUserScroll();

                        pressStartTime = System.currentTimeMillis();
                        // Runs after 280 ms. isLongPress returns false if an up or cancel already
                        // zeroed pressStartTime, if a long press is already set, or if the graph
                        // was scrolled in the meantime.
                        handler.postDelayed(() -> {
                            longPressed = isLongPress(finalGraphView, motionEvent);
                            if (longPressed) {
                                // Handle the long press
                                showHoverInfo(finalGraphView, motionEvent);
                            }
                            // The copied event is recycled whether or not a long press was found.
                            motionEvent.recycle();
                        }, longPressDelay);
                    }

                    // During Drag
                    if (eventType == MotionEvent.ACTION_MOVE) {
                        // pinching
                        if(handlePinch(event, graphView))
                            return true;
                        // Long press in progress
                        if(longPressed) {
                            // During a long press each move redraws the hover line and popup at
                            // the finger, and the event is consumed so the graph's scroll view
                            // does not scroll.
                            showHoverInfo(graphView, event);
                            return true;
                        } else if (horizontalScroll){
                            // Returning false lets the graph's own scroll view carry the
                            // horizontal drag.
                            return false;   // Not consumed by this listener
                        }
                    }

                    // At end..or leaving - mouse pointer etc not coming back into grpahview...
                    if (eventType == MotionEvent.ACTION_UP
                            || eventType == MotionEvent.ACTION_CANCEL
                            || eventType == MotionEvent.ACTION_OUTSIDE) {
                        // An up that comes before the 280 ms delay zeroes pressStartTime here, so
                        // the runnable that is still pending finds no long press.
                        exitPinch();
                        resetTouchState();
                    }
                    // Only a pinch or a long press consumes the event; after an end event both
                    // flags were just cleared, so that event is passed on.
                    if (pinching || longPressed)
                        return true;
                }
                return false;
            };
        }
        return graphTouchListener;
    }

    /**
     * A label for debug logging only; any action not listed, such as a hover event, yields an
     * empty string.
     */
    public static String actionName(int eventType)
    {
        switch (eventType){
            case MotionEvent.ACTION_MOVE:
                return "Move";
            case MotionEvent.ACTION_DOWN:
                return "Down";
            case MotionEvent.ACTION_UP:
                return "Up";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "Pointer Down"; // MultiTouch,
            case MotionEvent.ACTION_POINTER_UP:
                return "Pointer Up"; // MultiTouch
            case MotionEvent.ACTION_CANCEL:
                return "Cancel";
            case MotionEvent.ACTION_OUTSIDE:
                return "Outside";
            default:
                return "";
        }
    }

    /**
     * Adds an inline banner only when the display mode is 1 or 2. The banner's info is replaced by
     * the result of copy() before the id and position for this banner are written to it.
     */
    public final void addInlineBanner(String stringData ) {
        if (AppPreferences.getBannerDisplayMode() != 1 && AppPreferences.getBannerDisplayMode() != 2) {
            Logger.debug("au.com.daltatia","AdBanner: Banner not in inline mode - no inline banner created.");
            // not in inline mode
            return;
        }
        // Noecessary extra banner id encapsulated in data using common seperator
        String[] data = DateParser.split(stringData);
        String adId = "";
        // The id is read only when the split data has at least three fields; otherwise it stays
        // empty.
        if (data.length > 2 ) {
            adId = data[2];
        }
        LinearLayout adLayout = new LinearLayout(getContext(), null);
        LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        adLayout.setLayoutParams( adLayoutParams );

        BannerLinearLayout banner = new BannerLinearLayout(getContext(), null );
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        banner.setLayoutParams(bannerParams);
        banner.setBannerInfo(banner.getBannerInfo().copy());
        adLayout.addView(banner);

        // Override data if exists
        if (banner.getBannerInfo().getBannerServer().equals("dfp")) {
            banner.getBannerInfo().setBannerGamAdUnitId(adId);
        } else if (banner.getBannerInfo().getBannerServer().equals("admob")) {
            String defaultId = "ca-app-pub-0000000000000000~0000000000"; // Default ad id
            // For example, the data "A,1,xyz" gives the id "xyz", whose 3 characters are under 10,
            // so an "admob" banner gets the default id.
            if (adId.length() < 10 )
                adId = defaultId;
            banner.getBannerInfo().setBannerAdMobId(adId);
        }
        banner.getBannerInfo().setBannerPosition("inline");
        // refreshBanner is called only after the id and the "inline" position have been written.
        banner.refreshBanner();

        Logger.debug("au.com.daltatia","AdBanner: Creating inline banner for type '" + banner.getBannerInfo().getBannerServer() + "', " +
                "id=" +  adId + ", loc=" + banner.getBannerInfo().getBannerPosition());
        // Added directly rather than through addViewToContainer, so no refreshGraphs runs.
        this.graphContainer.addView(adLayout);
    }

    /**
     * BitmapView.loadImage parses the whole spec; because the view is not a graph,
     * addViewToContainer also runs refreshGraphs.
     */
    public final void addBitmap(String bitmapSpec )
    {
        BitmapView bitmapView = new BitmapView(this.getContext());
        bitmapView.loadImage(bitmapSpec);
        this.addViewToContainer(bitmapView);
    }

    // need to add a disclaimer
    public final void addDisclaimer() {

    	// Mode 0 means no disclaimer; any other mode adds one as a label spec whose last field is
    	// the preference text followed by "/New".
    	if(AppPreferences.getDisclaimerMode()!=0)
    		this.addLabel("L,1,Helvetica,8,black,10,10,10,10,"+AppPreferences.getDisclaimerText()+"/New");
    }

    /**
     * Formats the location's last and next forecast times with its own formatter into the
     * forecast_issued string; addDataView calls this right after an F graph.
     */
    public final void addForecastIssued()
    {
        Location location = WeatherProvider.INSTANCE.getWeather().getLocation();
        String lastUsedForecast = location.formatTime(location.getLastForecastUtc());
        String nextForecast = location.formatTime(location.getNextForecastUtc());
        String issuedText =  String.format(getContext().getString(R.string.forecast_issued), lastUsedForecast, nextForecast);
        graphContainer.addView(LabelView.create(getContext(), issuedText, 9, Color.GRAY, 0, 19, 0, 0));

    }

    public final void addLabel(String labelSpec )
    {
        LabelView label = new LabelView(getContext());
        label.configure(labelSpec);
        this.addViewToContainer(label);
    }

    /**
     * Adds the live weather header, then a grey label giving the age of the data relative to the
     * device clock.
     */
    public final void addLastUpdated()
    {
        // Date issued
        this.addSectionHeader(this.getContext().getString(R.string.live_weather));

        WeatherProvider weatherProvider = WeatherProvider.INSTANCE;
        Date lastTime = weatherProvider.getWeather().getUtcNow();

        Date nowTime = Calendar.getInstance().getTime();
        long diff = nowTime.getTime() - lastTime.getTime();
        // Integer division truncates: a gap of 119,000 ms gives 1 minute, and under 60,000 ms
        // gives 0, which selects the seconds wording. A time a minute or more ahead of the device
        // clock gives a negative count.
        long minutes = diff / (60 * 1000);
        Location location = weatherProvider.getWeather().getLocation();
        String lastUpdate = location.formatTime(lastTime);
        String labelText;
        if (minutes == 0)
            labelText = String.format(getContext().getString(R.string.last_update_sec), lastUpdate);
        else
            labelText = String.format(this.getContext().getString(R.string.last_update_minutes), lastUpdate, (int) minutes, minutes > 1 ? "minutes" : "minute");
        graphContainer.addView(LabelView.create(getContext(), labelText, 9, Color.LTGRAY, 0, 5, 0, 0));
    }

    // Add simple section header, used before weather graphs
    public final void addSectionHeader(String text) {

        // add a little spacer
        LinearLayout topSpacer = new LinearLayout(getContext());
        // Fixed 23 px spacer above the title.
        LinearLayout.LayoutParams topSpacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 23);
        graphContainer.addView(topSpacer, topSpacerParams);

        // Uses graphTheme, so updateView must already have run.
        View title = LabelView.create(getContext(), text, 20, graphTheme.titleTextColor, 0, 30, 0, 30);
        title.setBackgroundColor(graphTheme.titleBackgroundColor);
        graphContainer.addView(title);
        // add a Spacer(eg to provide a bottom m)
        LinearLayout bottomSpacer = new LinearLayout(getContext());
        // Fixed 12 px spacer below the title.
        LinearLayout.LayoutParams bottomSpacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 12);
        graphContainer.addView(bottomSpacer, bottomSpacerParams);
    }

    /**
     * Dispatches one container by its type. The whole body is in a try, so a bad item is logged
     * and skipped and the updateView loop goes on.
     */
    public final void addDataView(GraphContainer container) {
        try {
            // Format string so we don't fill output buffer..
            String rawData = container.getRawData();
            // Keeps the log short; 200 characters of raw data log as the first 80 followed by
            // "...".
            String outString = (rawData.length() > 80) ? rawData.substring(0, 80) + "..." : rawData;
            Logger.debug("au.com.daltatia","GraphView: " + outString);

            String[] data = container.getFields();
            // A container with no fields adds nothing and leaves pendingHeader untouched.
            if (data.length == 0)
                return;
            String chartType = container.getDataType();

            // Add the live weather header before the first live graph
            if (pendingHeader &&
                    (chartType.equalsIgnoreCase("W") || chartType.equalsIgnoreCase("T") ||
                            chartType.equalsIgnoreCase("P"))) {
                pendingHeader = false;
                addLastUpdated();
            }

            View view = null;
            // "M" inflates a message layout and puts data[6] into the template's @MESSAGE@ marker,
            // so it needs at least seven fields.
            if ("M".equalsIgnoreCase(chartType)) {
                // Display the message in a WebView
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_weather_message, null);

                String page = null;
                try {
                    page = TemplateLoader.loadAsset("messageTemplate.html");
                    if (page != null && view != null) {
                        page = page.replace("@MESSAGE@", data[6]);
                        WebView messageView = view.findViewById(R.id.messageView);
                        messageView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
                    }
                } catch (Exception e) {
                    // If the template or the field lookup fails, the inflated view is still added,
                    // only without the message.
                    e.printStackTrace();
                }


            } else if ("W".equalsIgnoreCase(chartType)) {
                // Each graph branch creates the view, feeds it the container and appends it to its
                // list, so list order matches page order, which findGraphAt scans.
                view = new LiveWind(getContext());
                ((LiveWind) view).updateGraph(container);
                liveGraphs.add((GraphView) view);
            } else if ("P".equalsIgnoreCase(chartType)) {
                view = new LiveTemperaturePressure(getContext());
                ((LiveTemperaturePressure) view).updateGraph(container);
                liveGraphs.add((GraphView) view);
            } else if ("S".equalsIgnoreCase(chartType)) {
                // forecast tide chart
                view = new TideForecast(getContext());
                ((TideForecast) view).updateGraph(container);
                forecastGraphs.add((GraphView) view);

            } else if ("R".equalsIgnoreCase(chartType)) {
                view = new RainForecast(getContext());
                ((RainForecast) view).updateGraph(container);
                forecastGraphs.add((GraphView) view);

            } else if ("C".equalsIgnoreCase(chartType)) {
                view = new TemperatureForecast(getContext());
                ((TemperatureForecast) view).updateGraph(container);
                forecastGraphs.add((GraphView) view);

            } else if ("E".equalsIgnoreCase(chartType)) {
                view = new PeakWaveForecast(getContext());
                ((PeakWaveForecast) view).updateGraph(container);
                forecastGraphs.add((GraphView) view);

            } else if ("F".equalsIgnoreCase(chartType)) {
                // F and D each put a forecast section header in front of their graph.
                this.addSectionHeader(getContext().getString(R.string.lbl_weather_forecast));
                view = new WindWaveForecast(getContext());
                ((WindWaveForecast) view).updateGraph(container);
                forecastGraphs.add((GraphView) view);
            } else if ("D".equalsIgnoreCase(chartType)) {
                this.addSectionHeader(getContext().getString(R.string.lbl_weather_forecast));
                view = new WindForecast(getContext());
                ((WindForecast) view).updateGraph(container);
                forecastGraphs.add((GraphView) view);
            } else if ("T".equalsIgnoreCase(chartType)) {
                view = new LiveTide(getContext());
                ((LiveTide) view).updateGraph(container);
                liveGraphs.add((GraphView) view);
            } else if ("B".equalsIgnoreCase(chartType)) {
                // B, L and A add their own views and leave view null, as does any unknown type, so
                // the call below then adds nothing.
                this.addBitmap(container.getRawData());
            } else if ("L".equalsIgnoreCase(chartType)) {
                this.addLabel(container.getRawData());
            } else if ("A".equalsIgnoreCase(chartType)) {
                this.addInlineBanner(container.getRawData());
            }
            addViewToContainer(view);

            // Handle special case where we should append "forecast last issued"
            if ("F".equalsIgnoreCase(chartType)) {
                // The issued line is added after the F graph.
                addForecastIssued();
            }

        } catch (Exception e) {
            Logger.error("GraphScrollView", "AddView", e);
        }
    }

    /**
     * Wraps the view in a full-size LinearLayout. A graph is linked back to this view and its
     * inner scroll view gets the shared listener; any other view instead triggers refreshGraphs,
     * which hides hover lines and the popup.
     */
    public final void addViewToContainer(View view) {
        if (view == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(view, paramsLinear);
        graphContainer.addView(layout);

        if (view instanceof GraphView) {

            GraphView graphView = (GraphView) view;

            graphView.setParentScrollView(this);
            // The listener goes on the inner scroll view, not on the graph, which is why it walks
            // up the parents.
            graphView.getScrollView().setOnTouchListener(getGraphOnTouchListener());
        } else {
            refreshGraphs();
        }
    }

    /**
     * Succeeds at most once per press: it zeroes pressStartTime, so a second call fails. For a
     * press at t=1000 and a check at t=1280, diff is 280, which is at least 280, so it returns
     * true and any pinch is cleared.
     */
    public final synchronized boolean isLongPress(GraphView graphView, MotionEvent motionEvent)
    {
        // true if has been previously set..i.e not start, aleady decided or user is scrolled...
        if (longPressed || pressStartTime==0L || graphView.isUserScrolled())
            return false;

        long now = System.currentTimeMillis();
        long diff = now - pressStartTime;
        if (diff  >= longPressDelay) {
            // this is the first long press to be detected...
            Logger.debug("au.com.daltatia","long press detected after " + diff + "ms");
            pressStartTime = 0;
            exitPinch(); // Clear any pinching that may started
            return true;
        }
        return false;
    }

    public final boolean isPinchStart(MotionEvent event)
    {
        // Pinch detection is disabled
        return false;
    }

    /**
     * Does nothing when no press is pending and no long press is set; otherwise it clears both and
     * removes the hover lines and popup.
     */
    public final void resetTouchState()
    {
        if ((pressStartTime==0L && !longPressed))
            return;
        longPressed = false;
        pressStartTime = 0L;
        refreshGraphs();
    }

    /**
     * During a pinch or a long press it returns false, so the touched graph keeps receiving
     * events, and pull-to-refresh is blocked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Check if pinching or long pressed, these go to parent for whole page zooms, etc (if on -apphprefs)
        if (this.pinching  ||  this.longPressed) {
            Logger.debug("au.com.daltatia", "Touch Intercept - touch culled, as in longPress/Pinching");
            swipeRefresh.refreshBlocked = true;
            return false; // allow parent to handle
        } else {
            switch (ev.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                    // Marks the start of a gesture: records the origin, clears the direction flags
                    // and finds the graph under the finger.
                    downX = ev.getX();
                    downY =ev.getY();
                    horizontalScroll = false;
                    verticalScroll = false;
                    scrollLocked = false;

                    touchedGraph = findGraphAt(ev); // Detect the graph under the finger

                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(ev);
                    // Pull-to-refresh is allowed again at the start of each gesture.
                    swipeRefresh.refreshBlocked = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }

                    float deltaX = Math.abs(ev.getX() - downX);
                    float deltaY = Math.abs(ev.getY() - downY);

                    if (!horizontalScroll && !verticalScroll) {
                        // Determine scroll direction only once
                        if (deltaX > 30 || deltaY > 30) {
                            if (deltaX > deltaY * 1.5f && touchedGraph != null) {
                                horizontalScroll = true;
                                swipeRefresh.refreshBlocked = true;
                                verticalScroll = false;
                                Logger.debug("au.com.daltatia", "Touch Intercept - Horizontal scroll detected on graph");
                                return false; // Pass to child
                            } else if (deltaY > deltaX * 1.5f) {
                                verticalScroll = true;
                                horizontalScroll = false;
                                swipeRefresh.refreshBlocked = false;
                                Logger.debug("au.com.daltatia", "Touch Intercept - Vertical scroll detected");
                                // Returning true takes over the stream: the child gets a cancel,
                                // and later events come to onTouchEvent.
                                return true; // intercept to allow fling
                            }
                        }
                    }

                    // Once a direction is chosen, later moves give the same answer without being
                    // measured again.
                    if (horizontalScroll) {
                        // If horizontal, leave it to the child
                        return false;
                    } else if (verticalScroll) {
                        // If vertical scroll, do your custom vertical scrolling
                        return true; // Intercept touch for vertical scroll
                    }

                    // While undecided, ScrollView's own logic decides and may still intercept.
                    break;

                // Reaches here only if the gesture was never intercepted; onTouchEvent handles the
                // end of an intercepted one.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reset states after touch action completes
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    touchedGraph = null;
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Receives the events of an intercepted gesture, or those the children did not consume.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (verticalScroll) {
                    // downY moves forward each step, so deltaY covers one step only. A 20 px drag
                    // down at scrollY 500 gives 480, clamped to the range from 0 to the container
                    // height minus this view's height, for example 3000 - 1200 = 1800.
                    float deltaY = ev.getY() - downY;
                    // Implement smooth vertical scrolling manually
                    int scrollY = getScrollY() - (int)deltaY;
                    int maxScrollY = Math.max(0, graphContainer.getHeight() - getHeight());
                    scrollY = Math.max(0, Math.min(scrollY, maxScrollY));
                    scrollTo(0, scrollY);
                    downY = ev.getY(); // Update the Y position to track smooth scrolling
                    // Returning here keeps ScrollView from scrolling the same move a second time.
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Perform fling action if necessary
                if (velocityTracker != null) {
                    // A unit of 1000 gives pixels per second. A fling needs more than 500 and is
                    // negated, because a finger moving down must lower scrollY.
                    velocityTracker.computeCurrentVelocity(1000); // pixels per second
                    if (verticalScroll) {
                        float velocityY = velocityTracker.getYVelocity();
                        // Trigger fling if velocity is sufficient
                        if (Math.abs(velocityY) > 500) { // Ensure fling only for significant velocity
                            fling((int) -velocityY);
                        }
                    }
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                // Reset the scroll directions
                horizontalScroll = false;
                verticalScroll = false;
                touchedGraph = null;
                break;
        }

        // Up and cancel still reach ScrollView, as do moves that are not vertical.
        return super.onTouchEvent(ev);
    }

    /**
     * The first match wins, forecast graphs before live ones. x is tested only against the graph's
     * width, with no horizontal offset.
     */
    public final GraphView findGraphAt(MotionEvent ev) {
        for (GraphView graph : forecastGraphs) {
            if (isPointInView(graph, ev.getX(), ev.getY())) {
                return graph;
            }
        }
        for (GraphView graph : liveGraphs) {
            if (isPointInView(graph, ev.getX(), ev.getY())) {
                return graph;
            }
        }
        return null;
    }

    /**
     * Logs only when a pinch was active, then always clears the flag.
     */
    public final void exitPinch()
    {
        if(this.pinching)
            Logger.debug("au.com.daltatia","exiting Pinch");
        this.pinching = false;
    }

    /**
     * Acts only during a pinch with exactly two pointers; any other count ends the pinch and
     * returns false so that move handling continues. A start of 200 px and a current 390 px give a
     * zoom of 390 / 200 / 1.3 = 1.5.
     */
    public final boolean handlePinch(MotionEvent event, GraphView graphView){

        if (!this.pinching) {
            return false;
        }

        if(event.getPointerCount()!=2){
            Logger.debug("au.com.daltatia","Cancelling zoom, as pointer count != 2 .. was " + event.getPointerCount());
            this.pinching = false;
            return false;  // handle pinch no longer by us..
        }

        float currentDistance = pinchDistance(event);
        float zoomDist = currentDistance / this.pinchStartDistance /1.3f;
        float scaleFactor = graphView.setZoom(zoomDist);
        int width = (int) Math.min(graphView.getSeriesOnScreenWidth(), Math.max(400d, Math.floor(1250f * scaleFactor)));

        Logger.debug("au.com.daltatia",String.format("handledByPinch: Zoom %4.1f => %4.1f = Scale of %4.1f .. Width=%4d",
                currentDistance, this.pinchStartDistance,scaleFactor,width));

        // The scale from the touched graph is applied to every graph in its list, chosen by
        // whether the class's simple name contains "Forecast".
        ArrayList<GraphView> graphs = graphView.getClass().getSimpleName().contains("Forecast") ? this.getForecastGraphs() : this.getLiveGraphs();
        // Graphs that are not forecast graphs are treated as live graphs
        for (int idx = 0; idx < graphs.size(); idx++) {
            GraphView gv = graphs.get(idx);
            gv.setZoom(scaleFactor);
        }
        return true;
    }

    /**
     * Skipped until updateView has created the lists. Nulling the popup makes the next
     * showHoverInfo build a new one and re-read the scroll offset.
     */
    public final void refreshGraphs() {
        if ((this.getForecastGraphs() == null) || (this.getLiveGraphs() == null)) {
            return;
        }
        for(GraphView fg : this.getForecastGraphs()) {
            fg.hideHoverLine();
        }
        for(GraphView fg : this.getLiveGraphs()){
            fg.hideHoverLine();
        }
        if ( hoverPopup != null ) {
            hoverPopup.dismiss();
            hoverPopup = null;
        }
    }

    /**
     * Converts the event's y, which is relative to this view, into graph-local y using both window
     * positions. With this view at y 100, the graph at y 400 and a touch at 350, adjustedY is 50,
     * which is inside if the graph is at least 50 px tall.
     */
    public final boolean isPointInView(View view, float x, float y) {
        if (view == null) return false;
        // Get view's position in the window
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);

        // Get ScrollView's position (needed to adjust for scrolling)
        int[] scrollViewLocation = new int[2];
        getLocationInWindow(scrollViewLocation);

        // Adjust y coordinates based on scroll position and the view
        float adjustedY = y + scrollViewLocation[1] - viewLocation[1];

        return x >= 0 && x <= view.getWidth() && adjustedY >= 0 && adjustedY <= view.getHeight();
    }

    /**
     * Maps the finger to a data point, draws the hover line, then places the popup above the
     * value, to whichever side of the finger keeps it clear.
     */
    public final void showHoverInfo(GraphView graphView, MotionEvent event) {

        if (graphView == null || event == null) {
            return;
        }
        if(hoverPopup==null){
            // The graph's scroll offset is captured only when no popup exists, so it stays fixed
            // for the whole hover.
            graphView.xPosition = graphView.getScrollView().getScrollX();
        }
        // This return also prevents a division by zero in maxCount.
        if (graphView.graphContainer.getPoints().isEmpty())
            return;
        // The axis span is cast to int before the integer division, so a 0 to 1440 axis with 48
        // points gives 30.
        int maxCount = (int) (graphView.getBottomAxis().getMaxValue() -
                (graphView.getBottomAxis().getMinValue())) / graphView.graphContainer.getPoints().size();
        // The graph's scroll offset is added to the touch x, so a touch at 100 with an offset of
        // 500 is looked up at pixel 600.
        int currIndex = (int) graphView.getBottomAxis().pixelToValue((int) (event.getX() + graphView.getXPosition()));
        DataPoint dp = graphView.graphContainer.getDataPoint(currIndex, maxCount);

        // The line is drawn even when no data point is found.
        graphView.showHoverLine(event.getX(), event.getY());

        // Get data value
        if (dp != null) {
            if (hoverInfo == null) {
                hoverInfo = new HoverInformationLayout(graphView.getContext());
                hoverInfo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            // Get the value of the data point, falling back to the next value while not positive
            float ptValue = dp.getPrimaryValue();
            // Falls back while the value is not positive: primary 0 and secondary 12 give 12.
            if(ptValue<=0)
                ptValue = dp.getSecondaryValue();
            if(ptValue<=0)
                ptValue = dp.getTertiaryValue();

            // Use the left axis when the value is outside the right axis range
            int[] xy = new int[2];
            graphView.getLocationInWindow(xy);
            int yHover = 0;
            // A value outside the right axis range is placed on the left axis; with the right axis
            // at 0 to 100, a value of 1010 uses the left one.
            if(ptValue>graphView.getRightAxis().getMaxValue()||ptValue<graphView.getRightAxis().getMinValue())
                yHover = graphView.getLeftAxis().valueToPixel(ptValue);
            else
                yHover = graphView.getRightAxis().valueToPixel(ptValue);
            // Window y = graph top + graph height - bottom axis height - value pixel - popup
            // height, so the popup's bottom sits level with the value.
            yHover = xy[1] + graphView.getHeight() - graphView.getBottomAxis().getHeight() - yHover - GraphDimens.getHoverHeight(graphView.graphContainer);

            // Get the overall width ....use to determine whether or want to place on left or right
            WindowManager wm = (WindowManager) graphContainer.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenWidth    = metrics.widthPixels;
            int xHover = (int) (event.getRawX() - hoverInfo.getWidth());

            // Ensure is left of popup so its not under the users finger...
            hoverInfo.unflip();

            // Determine adjustment for flipping
            float diff = (graphView.getLeft() + graphView.getContentLayout().getLeft()) + event.getX();
            // The finger's x is graph left + content left + event x; on a 1080 px screen, 300 is
            // within half of 540, so the popup flips and starts at the finger.
            if(diff<=(screenWidth/2f)){
                hoverInfo.flip();
                xHover = (int) event.getRawX() ;
            }

            // Send data to the component (which displays it)
            hoverInfo.setGraphData(graphView.graphContainer, dp.getReading());
            if (hoverPopup == null) {
                hoverPopup = new PopupWindow(hoverInfo);
                // The popup ignores touches, so they still reach the graph underneath.
                hoverPopup.setTouchable(false);
            }

            // A showing popup is only moved and resized; otherwise it is sized and shown with x
            // and y as offsets from the window's top-left.
            if (hoverPopup.isShowing()) {
                hoverPopup.update(xHover, yHover, GraphDimens.getHoverWidth(), GraphDimens.getHoverHeight(graphView.graphContainer));
            } else {
                hoverPopup.setWidth(GraphDimens.getHoverWidth());
                hoverPopup.setHeight(GraphDimens.getHoverHeight(graphView.graphContainer));
                hoverPopup.showAtLocation(graphContainer, Gravity.NO_GRAVITY, xHover, yHover);
            }
        }
    }

    /**
     * Straight-line distance between the first two pointers, for example 3 and 4 give 5; it is 0
     * with fewer than two pointers.
     */
    public final float pinchDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public ArrayList<GraphView> getForecastGraphs() {

        return this.forecastGraphs;
    }

    public LinearLayout getLayout() {

        // Null until updateView has run.
        return this.graphContainer;
    }

    public ArrayList<GraphView> getLiveGraphs() {

        return this.liveGraphs;
    }

    public void updateView() {

        Logger.debug("au.com.daltatia","GraphsFrag: updateView");

        // Find graphs main container and remove all views
        this.graphContainer = this.findViewById(R.id.layout_graphs_main);
        // All old views go, and the new lists below drop the old graph objects.
        this.graphContainer.removeAllViews();

        this.forecastGraphs = new ArrayList<GraphView>();
        this.liveGraphs = new ArrayList<GraphView>();

        // Load up a graph theme, just loading theme from the central preference
        this.graphTheme = new ChartTheme(AppPreferences.isDarkTheme());

        //add disclaimer to top
        this.addDisclaimer();

        WeatherProvider weatherProvider = WeatherProvider.INSTANCE;

        Weather weather = weatherProvider.getWeather();
        // Without data it shows one of three messages: updating, no location chosen, or a prompt
        // to refresh, each set between the same spacers and bars.
        if (weather == null || weather.getCsvData().isEmpty()) {
            if (weatherProvider.isUpdating()) {
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addBitmap("B,1,bluebar.png,1,5,10,0,10,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,18,lightGray,0,0,0,0,Updating Weather...");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addBitmap("B,1,bluebar.png,1,5,10,0,10,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
            } else if (weatherProvider.getSelectedLocation() == null) {
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addBitmap("B,1,bluebar.png,1,5,10,0,10,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,18,lightGray,0,0,0,0,Choose Location via icon at top right");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addBitmap("B,1,bluebar.png,1,5,10,0,10,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
            } else {
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addBitmap("B,1,bluebar.png,1,5,10,0,10,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addLabel("L,1,Helvetica,18,lightGray,0,0,0,0,Tap refresh icon or pull down to refresh.");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
                this.addBitmap("B,1,bluebar.png,1,5,10,0,10,");
                this.addLabel("L,1,Helvetica,36,lightGray,0,0,0,0,");
            }
        } else {
            // Arms the live header before the loop so that it lands just ahead of the first live
            // graph.
            this.pendingHeader = true;

            // The items are added in the provider's list order, which sets the order of the page.
            for (GraphContainer container : (List<GraphContainer>) weatherProvider.getWeather().getDataList()) {
                this.addDataView(container);
            }
        }
    }
}
