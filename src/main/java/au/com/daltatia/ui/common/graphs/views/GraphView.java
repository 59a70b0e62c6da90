/*
 * Lays out one chart as a RelativeLayout: title across the top, left and right axes below it, and
 * between them a content layout holding a horizontal scroll view. Inside that scroll view,
 * seriesLayer holds the top and bottom axes and a frame of series views. The relative rules refer
 * to fixed ids, so each setter gives its view the matching id. Scrolling one graph scrolls the
 * other graphs in its Forecast or live group through the parent scroll view. The view also handles
 * zoom, a lazily made hover line and a one-time swipe tutorial overlay.
 */
package au.com.daltatia.ui.common.graphs.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.series.GraphSeries;
import au.com.daltatia.ui.common.graphs.title.GraphTitle;
import au.com.daltatia.ui.weather.controls.GraphsHorizontalScrollView;
import au.com.daltatia.ui.weather.controls.HoverLineLayout;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.GraphContainer;
import unnamed.GraphDimens;
import unnamed.Logger;

public class GraphView extends RelativeLayout {

    public final int firstId = 0;
    public final int secondId = 1;
    public final int thirdId = 2;
    public final boolean autoTutorial = false;
    public final int animationDuration = 350;
    /**
     * The relative rules in initView and addSeries refer to these ids, so the setters must assign
     * them.
     */
    public int leftAxisId = 1, rightAxisId = 2, titleId = 3, bottomAxisId = 5, topAxisId = 6;
    public RelativeLayout contentLayout, seriesLayer;
    public GraphScrollView parentScrollView;
    public FrameLayout seriesContainer;
    public HoverLineLayout hoverLine;
    public GraphTitle title;
    public GraphsHorizontalScrollView scrollView;
    /**
     * Unzoomed width of each seriesLayer child; setZoom scales it.
     */
    public int seriesWidth;
    public float xPosition, zoomLevel;
    public boolean userScrolled, tutorialShown;
    /**
     * Raised only around the programmatic scroll in setXPosition.
     */
    public volatile boolean updatingScroll;
    /**
     * Height given to the scroll view; setTopAxis and setBottomAxis add each axis's optimal height
     * to it.
     */
    public int defaultSeriesHeight;
    public GraphAxis topAxis, bottomAxis, leftAxis, rightAxis;
    // Tutorial related fields
    public boolean tutorialEnabled = false;
    public SwipeTutorialOverlay tutorialOverlay;
    /**
     * Created on the constructing thread, so it posts delayed tutorial checks to that thread's
     * looper.
     */
    public Handler handler = new Handler();
    public GraphContainer graphContainer;

    public GraphView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Builds the hover line on first use over the area between the left and right axes. Both axes
     * must be set and laid out, since their current edges give its size and margins.
     */
    private HoverLineLayout getHoverLine() {

        if (hoverLine == null) {
            int x = leftAxis.getRight();
            int y = rightAxis.getTop();
            int w = rightAxis.getLeft() - leftAxis.getRight();
            int h = rightAxis.getBottom() - rightAxis.getTop();

            LayoutParams layoutParams = new LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            Logger.debug("au.com.weatherwise", String.format("HoverLayout: (%d,%d),(%d,%d) .. margin (%d,%d)", x, y, y + layoutParams.height, x + layoutParams.width, layoutParams.leftMargin, layoutParams.topMargin));

            hoverLine = new HoverLineLayout(getContext());
            hoverLine.setLayoutParams(layoutParams);

            this.addView(hoverLine);
        }

        return hoverLine;
    }

    public GraphAxis getBottomAxis() {
        return bottomAxis;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public int getDefaultSeriesHeight() {
        return defaultSeriesHeight;
    }

    public GraphsHorizontalScrollView getScrollView() {
        return scrollView;
    }

    public int getSeriesOnScreenWidth() {
        // The visible part of the series, not the layer, which grows with the zoom.
        return scrollView.getWidth();
    }

    public GraphTitle getTitle() {
        return title;
    }

    public float getXPosition() {
        return xPosition;
    }

    private GraphScrollView getParentScrollView() {
        return parentScrollView;
    }


    public void onViewAttached(GraphCustomView v) {
    }

    /**
     * The first call adds a frame seriesWidth wide that fills seriesLayer between the top and
     * bottom axes; later series stack in that same frame.
     */
    public void addSeries(GraphSeries series) {
        if (seriesContainer == null) {
            seriesContainer = new FrameLayout(getContext());

            LayoutParams params = new LayoutParams(seriesWidth, LayoutParams.MATCH_PARENT);
            params.addRule(BELOW, topAxisId);
            params.addRule(ABOVE, bottomAxisId);
            seriesLayer.addView(seriesContainer, params);
        }
        seriesContainer.addView(series);
    }

    public final void checkAndShowTutorial() {
        Logger.debug("au.com.weatherwise", String.format("GraphView: checkAndShowTutorial - enabled=%b, shown=%b, shouldShow=%b", tutorialEnabled, tutorialShown, AppPreferences.shouldShowTutorial()));

        // Stops once shown, while disabled, or when the preference says no.
        if (!tutorialEnabled || tutorialShown || !AppPreferences.shouldShowTutorial()) {
            return;
        }

        // Check if view is visible on screen
        Rect visibleRect = new Rect();
        boolean isVisible = getGlobalVisibleRect(visibleRect);
        Logger.debug("au.com.weatherwise", String.format("GraphView: isVisible=%b, rect=%s", isVisible, visibleRect.toString()));

        // While the graph is off screen but attached, this checks again every 500 ms; a detach
        // ends the polling.
        if (isVisible) {
            showTutorial();
        } else if (isAttachedToWindow()) {
            // Check again after a delay, while the graph is in a window; onAttachedToWindow starts
            // the check again after a detach.
            handler.postDelayed(() -> {
                checkAndShowTutorial();
            }, 500);
        }
    }

    /**
     * Enable the swipe tutorial for this graph view
     */
    public void enableTutorial() {
        this.tutorialEnabled = true;
        Logger.debug("au.com.weatherwise", "GraphView: Tutorial enabled for " + this.getClass().getSimpleName());

        // The overlay fills the content layout and is added only once, however often this is
        // called.
        if (tutorialOverlay == null) {
            tutorialOverlay = new SwipeTutorialOverlay(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(tutorialOverlay, params);
            Logger.debug("au.com.weatherwise", "GraphView: Tutorial overlay added to contentLayout");
        }

        // Check if we should show the tutorial
        checkAndShowTutorial();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkAndShowTutorial();
    }

    public void hideHoverLine() {
        // Returns early so that hiding never creates the hover line.
        if (hoverLine == null)
            return;

        getHoverLine().setVisibility(GONE);
    }

    public void setGraphContainer(GraphContainer container) {
        this.graphContainer = container;
    }

    /** Shows the container's data; each chart extends this to build its axes and series. */
    public void updateGraph(GraphContainer container) {
        setGraphContainer(container);
    }

    public boolean isUserScrolled() {
        return userScrolled;
    }

    /**
     * Pinned to the bottom of seriesLayer and as wide as an unzoomed series; its height is added
     * to the scroll view height.
     */
    public void setBottomAxis(GraphAxis bottomAxis) {
        this.bottomAxis = bottomAxis;

        bottomAxis.setId(bottomAxisId);
        LayoutParams layoutParams = new LayoutParams(seriesWidth, bottomAxis.getOptimalHeight());
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        seriesLayer.addView(bottomAxis, layoutParams);

        setDefaultSeriesHeight(getDefaultSeriesHeight() + bottomAxis.getOptimalHeight());
    }

    /**
     * Before the scroll view has layout params, only the field is stored; the FrameLayout params
     * set in initView carry the height.
     */
    public void setDefaultSeriesHeight(int defaultSeriesHeight) {
        this.defaultSeriesHeight = defaultSeriesHeight;
        if (this.scrollView.getLayoutParams() != null)
            this.scrollView.getLayoutParams().height = defaultSeriesHeight;
    }

    /**
     * Spans the height below the title on the left; the content layout is placed right of this id.
     */
    public void setLeftAxis(GraphAxis leftAxis) {
        this.leftAxis = leftAxis;
        this.leftAxis.setId(leftAxisId);
        LayoutParams layoutParams = new LayoutParams(leftAxis.getOptimalWidth(), LayoutParams.MATCH_PARENT);
        layoutParams.addRule(BELOW, titleId);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        this.addView(leftAxis, layoutParams);
    }

    public void setParentScrollView(GraphScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    /**
     * Mirrors setLeftAxis on the right edge; the content layout is placed left of this id.
     */
    public void setRightAxis(GraphAxis rightAxis) {
        this.rightAxis = rightAxis;
        this.rightAxis.setId(rightAxisId);
        LayoutParams layoutParams = new LayoutParams(rightAxis.getOptimalWidth(), LayoutParams.MATCH_PARENT);
        layoutParams.addRule(BELOW, titleId);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(rightAxis, layoutParams);
    }

    /**
     * Full width at the top, sized to the title's one-line height; the axes and content layout sit
     * below its id.
     */
    public void setTitle(GraphTitle title) {
        this.title = title;
        this.title.setId(titleId);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, title.getOptimalHeight());
        layoutParams.addRule(ALIGN_PARENT_TOP);
        this.addView(title, layoutParams);
    }

    public void setTopAxis(GraphAxis topAxis) {
        this.topAxis = topAxis;

        topAxis.setId(topAxisId);
        LayoutParams layoutParams = new LayoutParams(seriesWidth, topAxis.getOptimalHeight());
        layoutParams.addRule(ALIGN_PARENT_TOP);
        seriesLayer.addView(topAxis, layoutParams);

        // Like setBottomAxis, this grows the scroll view height, so initView must create the
        // scroll view first.
        setDefaultSeriesHeight(getDefaultSeriesHeight() + topAxis.getOptimalHeight());
    }

    /**
     * Needs the bottom axis, which maps the value to a scroll pixel.
     */
    public void setXPosition(float x) {
        this.xPosition = x;

        // The scroll listener ignores scrolls made while this flag is set.
        updatingScroll = true;
        // The finally block clears the flag even when scrollTo throws.
        try {
            scrollView.scrollTo(bottomAxis.valueToPixel(this.xPosition), 0);
        } finally {
            updatingScroll = false;
        }
    }

    /**
     * Reads sizes from GraphDimens, then builds the content layout, scroll view and series layer,
     * and ends by adding a top axis of height 10.
     */
    public final void initView(Context context) {

        GraphDimens.init(context);
        this.defaultSeriesHeight = GraphDimens.getDefaultSeriesHeight();
        this.seriesWidth = GraphDimens.getSeriesWidth();

        this.setBackgroundColor(Color.TRANSPARENT);

        this.contentLayout = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(LEFT_OF, rightAxisId);
        layoutParams.addRule(RIGHT_OF, leftAxisId);
        layoutParams.addRule(BELOW, titleId);
        this.addView(contentLayout, layoutParams);

        // LEFT->RIGHT scroll view for graph - X axis.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, defaultSeriesHeight);
        this.scrollView = new GraphsHorizontalScrollView(context);
        this.scrollView.setFillViewport(true);
        this.scrollView.setFadingEdgeLength(0);
        this.scrollView.setHorizontalScrollBarEnabled(false);
        this.contentLayout.addView(this.scrollView, params);
        this.scrollView.setOnScrollViewListener(new GraphsHorizontalScrollView.OnScrollViewListener() {
            @Override
            public void onScrolled(GraphsHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Check if currently syncing.
                if (updatingScroll)
                    return;

                // Negative scroll offsets are stored as 0.
                int newPos = GraphView.this.scrollView.getScrollX();
                xPosition = newPos > 0 ? newPos : 0;

                // Record that the user scrolled horizontally.
                if (x != oldX) {
                    userScrolled = true;
                }

                // The scroll view sits in the content layout, which sits in the graph view.
                GraphView parentGraphView = (GraphView) scrollView.getParent().getParent();

                // If this view is attached to the ScrollView, so first check if LIVE/Forecast, then only scroll the group which includes this view.
                ArrayList<GraphView> views;
                // The group is picked by the class name of the graph that holds this scroll view;
                // the parent scroll view must be set before the user scrolls.
                if (parentGraphView.getClass().getSimpleName().contains("Forecast")) {
                    views = getParentScrollView().getForecastGraphs();
                } else {
                    views = getParentScrollView().getLiveGraphs();
                }

                // Scroll them all to the same horizontal position.
                if (views != null) {
                    for (GraphView view : views) {
                        if (!view.equals(parentGraphView)) {
                            // Each other graph gets the bottom axis value for this pixel offset;
                            // setXPosition raises that graph's own flag, so its listener skips the
                            // scroll while the flag is set.
                            view.setXPosition(bottomAxis.pixelToValue(newPos));
                            // Need to force repaint for graph to be visually correct.
                            view.postInvalidate();
                        }
                    }
                }
            }
        });

        this.seriesLayer = new RelativeLayout(context);
        LayoutParams seriesLayerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.scrollView.addView(seriesLayer, seriesLayerParams);
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so this runs only once, after the first layout.
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Both axes are padded to line up with the series area: top height 10 and bottom
                // height 40 add 10 at the top and 50 at the bottom.
                int topMargin = topAxis == null ? 0 : topAxis.getOptimalHeight();
                int bottomMargin = bottomAxis == null ? 0 : bottomAxis.getOptimalHeight();
                if (leftAxis != null) {
                    leftAxis.setPadding(
                            leftAxis.getPaddingLeft(),
                            leftAxis.getPaddingTop() + topMargin,
                            leftAxis.getPaddingRight(),
                            leftAxis.getPaddingBottom() + bottomMargin + topMargin);
                }
                if (rightAxis != null) {
                    rightAxis.setPadding(
                            rightAxis.getPaddingLeft(),
                            rightAxis.getPaddingTop() + topMargin,
                            rightAxis.getPaddingRight(),
                            rightAxis.getPaddingBottom() + bottomMargin + topMargin);
                }
                if (bottomAxis != null) {
                    scrollView.scrollTo(bottomAxis.valueToPixel(xPosition), 0);
                }

                // Half the extra width goes on each side: a seriesLayer 1200 wide with seriesWidth
                // 1000 adds 100 padding left and right.
                int xMargin = (seriesLayer.getWidth() - seriesWidth) / 2;
                if (xMargin < 0)
                    xMargin = 0;
                // Pad both sides when the series layer is wider than the series width.
                if (xMargin > 0) {
                    GraphView.this.setPadding(
                            GraphView.this.getPaddingLeft() + xMargin,
                            GraphView.this.getPaddingTop(),
                            GraphView.this.getPaddingRight() + xMargin,
                            GraphView.this.getPaddingBottom());

                    Logger.debug("au.com.weatherwise", String.format(
                        "GraphView - Setting xMargin because excess width:  thisW=%d:  leftAxis=%d + scrollViewW=%d + rightAxis=%d, virtualWidth=%d, scrollingLayoutW=%d == %d",
                            GraphView.this.getWidth(), getLeftAxis().getWidth(), scrollView.getWidth(), getRightAxis().getWidth(),
                                seriesWidth, seriesLayer.getWidth(), xMargin));
                }
            }
        });

        GraphXAxis axis = new GraphXAxis(context);
        axis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisTop);

        // setTopAxis reads this optimal height for the axis layout and for the added series
        // height.
        axis.setOptimalHeight(10);
        setTopAxis(axis);
    }

    public GraphAxis getLeftAxis() {
        return this.leftAxis;
    }

    public GraphAxis getRightAxis() {
        return this.rightAxis;
    }

    /**
     * Widens every child of seriesLayer, axes included. With seriesWidth 1000 and level 1.5 the
     * width becomes 1500. With level 1 in a 1200px wide scroll view it is raised to 1200. Before
     * layout the on-screen width is 0, so no floor applies.
     */
    public float setZoom(float level) {
        this.zoomLevel = level;

        // Grow the virtual width of the group layout.
        int newWidth = (int) (seriesWidth * zoomLevel);

        // Ensure it is at least as wide as the screen.
        int onScreenWidth = getSeriesOnScreenWidth();
        if (newWidth < onScreenWidth)
            newWidth = onScreenWidth;

        // Resize all the children of the series layer
        int numGraphs = seriesLayer.getChildCount();
        // Every child of seriesLayer gets the new width, including the axes and the series frame;
        // one requestLayout then applies them all.
        for (int i = 0; i < numGraphs; i++) {
            View subView = seriesLayer.getChildAt(i);
            subView.getLayoutParams().width = newWidth;
        }
        seriesLayer.requestLayout();

        return zoomLevel;
    }

    /**
     * Creates the hover line on first use, then moves its cursor and shows it.
     */
    public void showHoverLine(float currX, float currY) {
        getHoverLine().moveCursor(currX, currY);
        getHoverLine().setVisibility(VISIBLE);
    }

    /**
     * Returns when the tutorial is already shown or no overlay exists.
     */
    public final void showTutorial() {
        if (tutorialShown || tutorialOverlay == null) {
            Logger.debug("au.com.weatherwise", String.format("GraphView: showTutorial early return - shown=%b, overlay=%s", tutorialShown, tutorialOverlay == null ? "null" : "exists"));
            return;
        }

        // Set before the delay, so the overlay animates once, even when enable, attach and the
        // polling each call this.
        tutorialShown = true;
        // The class name picks the Forecast variant of the animation.
        boolean isForecastGraph = this.getClass().getSimpleName().contains("Forecast");
        Logger.debug("au.com.weatherwise", String.format("GraphView: showTutorial - isForecastGraph=%b, class=%s", isForecastGraph, this.getClass().getSimpleName()));

        // Start the tutorial overlay animation after a delay
        handler.postDelayed(() -> {
            if (tutorialOverlay != null) {
                Logger.debug("au.com.weatherwise", "GraphView: Starting tutorial animation");
                tutorialOverlay.animateWhenLaidOut(isForecastGraph);
            }
        }, 1000);
    }

    /**
     * Resets the flag the scroll listener sets when the user scrolls horizontally.
     */
    public void clearUserScroll() {
        userScrolled = false;
    }
}
