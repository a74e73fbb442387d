/*
 * Renders a chart image for a form. updateTable copies a table's rows into three parallel arrays
 * indexed by row position. A later execute call merges request fields with configured defaults,
 * turns those arrays into the dataset for the chosen chart type, draws it with JFreeChart and
 * writes it as a PNG under the web application's root directory. Settings come from request fields
 * first, then system properties, then the Graphing resource bundle, then hard-coded values. Row
 * arrays, per-type datasets and chart settings are all instance fields, so updateTable must run
 * before execute on the same instance for its rows to be plotted. execute clears the datasets
 * after each chart and returns the image's web-style path relative to the application root.
 */
package com.evvalio.ufs.customresources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableCell;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.mapping.TableRowChangeStatus;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Ellipse2D;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletContext;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.VerticalAlignment;
import org.jfree.util.UnitType;


/**
 * Holds one chart request's settings and row data in instance fields that each execute call
 * overwrites.
 */
public class Graphing implements CustomResourceInterface {

  /**
   * One dataset per chart type; buildDataset fills only the one matching chartType, and execute
   * replaces all six with empty ones after drawing so values from one chart do not carry into the
   * next.
   */
  DefaultCategoryDataset barchartDataset = new DefaultCategoryDataset();
  DefaultPieDataset piechartDataset = new DefaultPieDataset();
  DefaultCategoryDataset linechartDataset = new DefaultCategoryDataset();
  DefaultCategoryDataset areachartDataset = new DefaultCategoryDataset();
  DefaultCategoryDataset stackedbarDataset = new DefaultCategoryDataset();
  DefaultCategoryDataset spiderwebDataset = new DefaultCategoryDataset();

  /**
   * Static, so stamps stay distinct across every Graphing instance in the JVM, not just within one
   * object.
   */
  private static final AtomicLong lastStamp = new AtomicLong();

  /**
   * Returns the current time in milliseconds, raised to one more than the last stamp handed out
   * when the clock has not moved on; two calls within millisecond 1000 yield 1000 and 1001. The
   * compare-and-set loop retries if another thread took a stamp between the read and the update,
   * so no two callers receive the same value.
   */
  private static long uniqueStamp(){
    long now = new Date().getTime();
    long prev;
    long next;
    do {
      prev = lastStamp.get();
      next = Math.max(now, prev + 1);
    } while (!lastStamp.compareAndSet(prev, next));
    return next;
  }

  /**
   * Base name of the resource bundle read by loadProperties, found by the usual ResourceBundle
   * lookup, for example Graphing.properties on the classpath.
   */
  private static final String PROPERTIES_FILE = "Graphing";

  /*
   * The following are the properties that have been defined for this resource.
   * These can be used to override the default values.
   */


  private static final String PROPERTY_CHART_FOLDER = "chartFolder";
  /**
   * Keys looked up first as system properties and then in the Graphing bundle; loadProperties
   * turns them into the chartFolder, chartName and default fields.
   */
  private static final String PROPERTY_CHART_NAME = "chartName";
  private static final String PROPERTY_DEFAULT_CHART_TYPE = "chartType";
  private static final String PROPERTY_DEFAULT_CHART_STYLE = "chartStyle";
  private static final String PROPERTY_DEFAULT_CHART_ORIENTATION = "chartOrientation";
  private static final String PROPERTY_DEFAULT_CHART_TITLE = "chartTitle";
  private static final String PROPERTY_DEFAULT_CHART_X_AXIS_LABEL = "chartXaxisLabel";
  private static final String PROPERTY_DEFAULT_CHART_LABEL_POSITION = "chartLabelPosition";
  private static final String PROPERTY_DEFAULT_CHART_Y_AXIS_LABEL = "chartYaxisLabel";
  private static final String PROPERTY_DEFAULT_CHART_WIDTH = "chartWidth";
  private static final String PROPERTY_DEFAULT_CHART_HEIGHT = "chartHeight";
  private static final String PROPERTY_DEFAULT_CHART_BACKGROUND_COLOR = "chartBackgroundColor";

  /**
   * Request field names read by execute; a missing or empty field falls back to the matching
   * configured default, except subtitle and legend, which have none.
   */
  private static String RES_PARAM_CHART_TYPE = "CHART_TYPE";
  private static String RES_PARAM_CHART_TITLE = "CHART_TITLE";
  private static String RES_PARAM_CHART_SUBTITLE = "CHART_SUBTITLE";
  private static String RES_PARAM_CHART_YAXIS_LABEL = "CHART_YAXIS_LABEL";
  private static String RES_PARAM_CHART_XAXIS_LABEL = "CHART_XAXIS_LABEL";
  private static String RES_PARAM_CHART_LABEL_POSITION = "CHART_LABEL_POSITION";
  private static String RES_PARAM_CHART_LEGEND = "CHART_LEGEND";
  private static String RES_PARAM_CHART_BACKGROUND_COLOR = "CHART_BACKGROUND_COLOR";
  private static String RES_PARAM_CHART_ORIENTATION = "CHART_ORIENTATION";
  private static String RES_PARAM_CHART_STYLE = "CHART_STYLE";
  private static String RES_PARAM_CHART_WIDTH = "CHART_WIDTH";
  private static String RES_PARAM_CHART_HEIGHT = "CHART_HEIGHT";

  /**
   * Reloaded at the start of every execute; chartName then gets the stamp and extension appended,
   * and reloading first keeps that suffix from piling up across calls.
   */
  private String chartFolder;
  private String chartName;

  /**
   * Defaults kept as text; execute parses width and height with Integer.parseInt, so a non-numeric
   * configured value there throws NumberFormatException.
   */
  private String defaultType;
  private String defaultStyle;
  private String defaultTitle;
  private String defaultXaxisLabel;
  private String defaultYaxisLabel;
  private String defaultLabelPosition;
  private String defaultBackgroundColor;
  private String defaultOrientation;
  private String defaultWidth;
  private String defaultHeight;

  private String chartType;      // SPECIFY BAR, LINE, AREA, PIE, STACKED BAR OR SPIDERWEB
  private String chartTitle;
  private String chartSubtitle;
  private String chartYaxisLabel;
  private String chartXaxisLabel;
  private String chartLabelPosition;// SPECIFY "STANDARD" OR "UP_45" OR "DOWN_45" OR "UP_90" OR "DOWN_90"
  /**
   * True only when the request field is exactly "Y"; see isBoolean.
   */
  private boolean chartLegend;       //SPECIFY "Y" FOR ADD LEGEND OR "N" FOR NO LEGEND
  private String chartBackgroundColor; // "WHITE" OR "BLUE" OR "CYAN" OR "DARK GRAY" OR "GRAY" OR "LIGHT GRAY" OR "MAGENTA" OR "ORANGE" OR "PINK" OR "RED" OR "YELLOW"
  private String chartStringOrientation;   // "VERTICAL" OR "HORIZONTAL"
  /**
   * Derived from chartStringOrientation: anything but exactly "VERTICAL" gives HORIZONTAL.
   */
  private PlotOrientation chartOrientation;
  private String chartStyle;     //SPECIFY"2D" FOR 2D CHART OR "3D" FOR 3D CHART
  /**
   * Zero means not supplied; execute then substitutes the configured default.
   */
  private int chartWidth = 0;        // SPECIFY CHART WIDTH
  private int chartHeight = 0;       // SPECIFY CHART HEIGHT
  /**
   * Raw text of the width and height request fields before parsing.
   */
  private String Width;
  private String Height;
  /**
   * Path relative to the application root in web style, e.g. "shared/images/graph" followed by the
   * stamp and ".png".
   */
  private String chartLocation;
  /**
   * Status text set by execute: "OK" after a successful save, the I/O error message, or an
   * invalid-type message.
   */
  private String retcode = "Invalid Graph Type: ";

  /**
   * Parallel arrays indexed by table row position: slot i holds row i's SERIES, CATEGORY and
   * VALUE; updateTable fills them and buildDataset scans all 10000 slots.
   */
  private String[] seriesDataset = new String[10000];
  private String[] categoryDataset = new String[10000];
  private double[] plotValueDataset = new double[10000];
  /**
   * Index into execute's supported type list; 99999 marks no match and routes to the default
   * branch.
   */
  private int k = 99999;


  /**
   * Builds and saves one chart and returns its relative path; the command argument is not
   * consulted. Order matters: properties load first, then request fields are read and defaulted,
   * and only then is the dataset built, because buildDataset picks its target from the defaulted
   * chartType.
   */
  public String execute(ResourceRequestInterface req, String command)
    throws FormException {

    loadProperties();

    chartType = (String)req.getFieldValue(RES_PARAM_CHART_TYPE);
    chartTitle = (String)req.getFieldValue(RES_PARAM_CHART_TITLE);
    chartSubtitle = (String)req.getFieldValue(RES_PARAM_CHART_SUBTITLE);
    chartYaxisLabel = (String)req.getFieldValue(RES_PARAM_CHART_YAXIS_LABEL);
    chartXaxisLabel = (String)req.getFieldValue(RES_PARAM_CHART_XAXIS_LABEL);
    chartLabelPosition = (String)req.getFieldValue(RES_PARAM_CHART_LABEL_POSITION);
    chartLegend = isBoolean((String) req.getFieldValue(RES_PARAM_CHART_LEGEND));
    chartBackgroundColor = (String)req.getFieldValue(RES_PARAM_CHART_BACKGROUND_COLOR);
    chartStringOrientation = (String)req.getFieldValue(RES_PARAM_CHART_ORIENTATION);
    // Computed from the request value here and replaced further down when the request left
    // orientation empty.
    chartOrientation = getOrientation(chartStringOrientation);
    chartStyle = (String)req.getFieldValue(RES_PARAM_CHART_STYLE);
    Width = (String)req.getFieldValue(RES_PARAM_CHART_WIDTH);
    Height = (String)req.getFieldValue(RES_PARAM_CHART_HEIGHT);

    // a missing width or height falls back to the default below
    chartWidth = (Width == null || Width.length() == 0) ? 0 : Integer.parseInt(Width);
    chartHeight = (Height == null || Height.length() == 0) ? 0 : Integer.parseInt(Height);


    // use the configured defaults if not set.
    if(chartType == null || chartType.length() == 0){
        chartType = defaultType;
    }

    if(chartStyle == null || chartStyle.length() == 0){
        chartStyle = defaultStyle;
    }

    if(chartTitle == null || chartTitle.length() == 0){
        chartTitle = defaultTitle;
    }

    if(chartXaxisLabel == null || chartXaxisLabel.length() == 0){
        chartXaxisLabel = defaultXaxisLabel;
    }

    if(chartYaxisLabel == null || chartYaxisLabel.length() == 0){
        chartYaxisLabel = defaultYaxisLabel;
    }

    if(chartBackgroundColor == null || chartBackgroundColor.length() == 0){
        chartBackgroundColor = defaultBackgroundColor;
    }

    if(chartStringOrientation == null || chartStringOrientation.length() == 0){
        // Only this branch applies the default; with nothing configured, "Horizontal" fails the
        // exact "VERTICAL" test and yields a horizontal plot.
        chartOrientation = getOrientation(defaultOrientation);
    }

    if(chartLabelPosition == null || chartLabelPosition.length() == 0){
        chartLabelPosition = defaultLabelPosition;
    }

    // Example: an empty CHART_WIDTH gives 0 above, so the default "400" is parsed and the image is
    // 400 pixels wide; an explicit "0" takes the same path.
    if(chartWidth == 0){
        chartWidth = Integer.parseInt(defaultWidth);
    }

    if(chartHeight == 0){
        chartHeight = Integer.parseInt(defaultHeight);
    }



    // The stamp makes each image name distinct within this JVM, so repeated calls write new files
    // instead of overwriting an earlier PNG.
    long MilliSec = uniqueStamp();
    EbaseInternalResourceRequestInterface sreq = (EbaseInternalResourceRequestInterface)req;
    // The cast requires the request to be an internal one exposing the form engine; any other
    // request type fails with ClassCastException.
    ServletContext sc = sreq.getFormEngine().getProxy().getUfsServletContext();
    //Get the context of the servlet so that we can work out where the directory is going to be on the server.
    String path = sc.getRealPath("");
    // Example: with chartName "graph" and stamp S the file name becomes "graphS.png".
    chartName = chartName +  Long.toString(MilliSec) + ".png";

    // create the name of the graph, as the combination of chart folder, chart name and the extension type.
    chartLocation = chartFolder + chartName;

    // build the file path with this system's separators instead of web style (/) ones

    File chartGraphName= new File(path + File.separator+chartLocation.replace('/', File.separatorChar));
    // Must follow the chartType defaulting above, since buildDataset skips every row while
    // chartType is null and routes rows by the final type.
    buildDataset(seriesDataset,categoryDataset,plotValueDataset);

    // Position in this array is the switch case number; matching uses the upper-cased type, so
    // "pie" selects case 3 and "stacked bar" case 4.
    String[] supportedGraphs = {"BAR", "LINE", "AREA", "PIE", "STACKED BAR", "SPIDERWEB"};
    // Reset on every call because k is a field and would otherwise keep the previous match.
    k = 99999;
    for(int x = 0; x < supportedGraphs.length; x++){
      if(supportedGraphs[x].equals(chartType.toUpperCase())){
        k = x;
        break;
      }
    }

    // return code used when the chart type is not handled below.
    retcode = "Invalid Graph Type : " + chartType;

    // Each case creates the chart, applies the styling method for its type where there is one, and
    // writes the PNG; a chartStyle other than exactly "2D" takes the second branch.
    switch(k){
      case 0:
        /* You can use the ChartFactory class to create a variety of chart types, but it is
         * important to ensure that you use the appropriate factory method for the chart that you want to create.
         * In this example, you can call the createBarChart method:
         */
        if(chartStyle.equals("2D")){
          JFreeChart chart = ChartFactory.createBarChart(chartTitle,chartXaxisLabel,chartYaxisLabel,barchartDataset,chartOrientation,chartLegend, false, false);
          chart = setBarChartProperties(chart);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }else{
          JFreeChart chart = ChartFactory.createBarChart3D(chartTitle,chartXaxisLabel,chartYaxisLabel,barchartDataset,chartOrientation,chartLegend, false, false);
          chart = setBarChartProperties(chart);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }
      case 1:
        // This test ignores case, so "2d" gives a 2D line chart, while the same value sends bar,
        // pie and stacked bar charts to their 3D branch.
        if(chartStyle.equalsIgnoreCase("2D")){
          JFreeChart chart = ChartFactory.createLineChart(chartTitle,chartXaxisLabel,chartYaxisLabel,linechartDataset,chartOrientation,chartLegend, false, false);
          chart = setLineChartProperties(chart);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }else{
          JFreeChart chart = ChartFactory.createLineChart3D(chartTitle,chartXaxisLabel,chartYaxisLabel,linechartDataset,chartOrientation,chartLegend, false, false);
          chart = setLineChartProperties(chart);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }
      case 2:



        if(chartStyle.equals("2D")){
          JFreeChart chart = ChartFactory.createAreaChart(chartTitle,chartXaxisLabel,chartYaxisLabel,areachartDataset,chartOrientation,chartLegend, false, false);
          chart = setAreaChartProperties(chart);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        } else {
          JFreeChart chart = ChartFactory.createAreaChart(chartTitle,chartXaxisLabel,chartYaxisLabel,areachartDataset,chartOrientation,chartLegend, false, false);
          chart = setAreaChartProperties(chart);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }

      case 3:

        if(chartStyle.equals("2D")){
          // Pie charts take no axis labels or orientation; slices come from piechartDataset keyed
          // by category.
          JFreeChart chart = ChartFactory.createPieChart(chartTitle,piechartDataset,chartLegend, false, false);
          chart = setPieChartProperties(chart);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }else{
          JFreeChart chart = ChartFactory.createPieChart3D(chartTitle,piechartDataset,chartLegend, false, false);
          chart = setPieChartProperties(chart);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }
      case 4:
        if(chartStyle.equals("2D")){
          // No styling method is applied to stacked bar charts, so background colour, subtitle and
          // label position settings have no effect on them.
          JFreeChart chart = ChartFactory.createStackedBarChart(chartTitle,chartXaxisLabel,chartYaxisLabel,stackedbarDataset,chartOrientation, chartLegend, false, false);

          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }else{
          JFreeChart chart = ChartFactory.createStackedBarChart3D(chartTitle,chartXaxisLabel,chartYaxisLabel,stackedbarDataset,chartOrientation, chartLegend, false, false);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }
      case 5:
        if(chartStyle.equals("2D")){
           // The spiderweb helper always adds a bottom legend and does not use chartLegend,
           // background colour or subtitle.
           JFreeChart chart = spiderwebChart(chartTitle,spiderwebDataset);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }else{
          JFreeChart chart = spiderwebChart(chartTitle,spiderwebDataset);
          retcode=saveToDisk(chartGraphName,chart,chartWidth,chartHeight);
          break;
        }
      default:
        // Unrecognised type: nothing is drawn or written, yet execute still returns chartLocation.
        retcode = retcode + " : " + chartType;
        break;
    }

    // clean up the space used up
    barchartDataset = new DefaultCategoryDataset();
    // Fresh datasets are needed because buildDataset adds to whatever these fields already hold.
    piechartDataset = new DefaultPieDataset();
    linechartDataset = new DefaultCategoryDataset();
    areachartDataset = new DefaultCategoryDataset();
    stackedbarDataset = new DefaultCategoryDataset();
    spiderwebDataset = new DefaultCategoryDataset();

    // Uses '/' as given by the folder setting, unlike the file written above, which uses the
    // platform separator.
    return chartLocation;
  }

  /**
   * Does nothing: no rows are loaded into the table by this resource.
   */
  public void fetchTable(ResourceRequestInterface req, String tableId)
    throws FormException {
  }

  /**
   * Copies the table's current rows into the three parallel arrays read by the next execute call
   * on this instance.
   */
  public void updateTable(ResourceRequestInterface req, String tableId)
    throws FormException {

    //Ensure that all data values are null before we start
    for (int i=0; i<10000; i++) {
      seriesDataset[i] = null;
      categoryDataset[i] = null;
      // Zero rather than null because this array holds primitives; a row with a series but no
      // VALUE cell therefore plots 0.0.
      plotValueDataset[i] = 0.0;
    }


    // Counts every row, deleted ones included, so each slot matches the row's table position; a
    // deleted row leaves its slot null and buildDataset skips it.
    int rowCounter = 0;

    /*
     * Pick up all data to be plotted input from the TABLE_BASED_RESOURCE
     *
     */

    TableDataInterface tdi = req.getTableData(tableId);
    Iterator rowIter = tdi.getAllRows();
    while(rowIter.hasNext()){
      TableRow row = (TableRow)rowIter.next();
      if(row.getRowChangeStatus() != TableRowChangeStatus.DELETED){
        Iterator cellIter = row.getTableCells();
        while(cellIter.hasNext()){
          TableCell cell = (TableCell)cellIter.next();
          // Cells go to arrays by source field id, ignoring case; ids other than SERIES, CATEGORY
          // and VALUE are passed over.
          String fieldName = cell.getSourceFieldId();
          SystemValue cellValue = (SystemValue)cell.getCurrentValue();
          // WHETHER THE TABLE BASED IS NUMERIC OR TEXT, YOU GET THE VALUE IN TEXTUAL FORMAT
          String chartValue = cellValue.getPresentationValue();
          // A null presentation value is skipped, leaving the cleared slot untouched.
          if(fieldName.toUpperCase().equals("SERIES") && chartValue!=null) {
              seriesDataset[rowCounter] = chartValue;
          }
          if(fieldName.toUpperCase().equals("CATEGORY") && chartValue!=null) {
              categoryDataset[rowCounter] = chartValue;
          }
          // VALUE text that is not a plain number, such as "1,234", makes parseDouble throw
          // NumberFormatException, which ends the update part way through.
          if(fieldName.toUpperCase().equals("VALUE") && chartValue!=null) {
              // NOW CONVERT OUR PlotValue TO A double
              plotValueDataset[rowCounter] = Double.parseDouble(chartValue);
          }
        }
      }
      // Past 10000 rows, storing a cell throws ArrayIndexOutOfBoundsException because the arrays
      // have a fixed size.
      rowCounter++;
    }



  }

  /**
   * Feeds each filled slot into the dataset chosen by chartType; the parameters shadow the fields
   * of the same name, which execute passes in. A slot counts only when its series is non-null, so
   * cleared and deleted rows drop out.
   */
  public void buildDataset(
                    String[] seriesDataset,
                    String[] categoryDataset,
                    double[] plotValueDataset
                    ){

    String PlotSeries = null;
    String PlotCategory = null;
    double PlotValue = 0.0;

      for (int rowCount = 0; rowCount < seriesDataset.length ;rowCount++) {
          PlotSeries = seriesDataset[rowCount];
          PlotCategory = categoryDataset[rowCount];
          PlotValue = plotValueDataset[rowCount];

             if(PlotSeries !=null){
                if (chartType !=null && chartType.equalsIgnoreCase("BAR")) {
                  // addValue with an existing series and category pair replaces the earlier value,
                  // so duplicate rows keep only the last.
                  barchartDataset.addValue(PlotValue,PlotSeries,PlotCategory);
                }

                if (chartType !=null && chartType.equalsIgnoreCase("PIE")) {
                  // Pie slices ignore the series and are keyed by category alone; two rows with
                  // category "A" and values 2 and 5 leave one slice worth 5.
                  piechartDataset.setValue(PlotCategory,new Double(PlotValue));
                }
                if (chartType !=null && chartType.equalsIgnoreCase("LINE")) {
                  linechartDataset.addValue(PlotValue,PlotSeries,PlotCategory);
                }
                if (chartType !=null && chartType.equalsIgnoreCase("AREA")) {
                  areachartDataset.addValue(PlotValue,PlotSeries,PlotCategory);
                }
                if (chartType !=null && chartType.equalsIgnoreCase("STACKED BAR")) {
                  stackedbarDataset.addValue(PlotValue,PlotSeries,PlotCategory);
                }
                if (chartType !=null && chartType.equalsIgnoreCase("SPIDERWEB")) {
                  spiderwebDataset.addValue(PlotValue,PlotSeries,PlotCategory);
                }
              }
          }
      }

  /**
   * Declares no parameters, so the list is empty.
   */
  public Collection getParameterNames() {
    ArrayList names = new ArrayList();
    // add your parameters to names list above this line
    return names;
  }

  /**
   * WRITE is the only command advertised; execute draws the chart whatever command it receives.
   */
  public Collection getCommandNames() {
    ArrayList names = new ArrayList();
    names.add("WRITE");
    return names;
  }

  /**
   * Builds the spiderweb chart from a plot constructed directly: each series becomes one polygon
   * and each category one spoke, starting at 54 degrees with an interior gap of 0.40.
   */
  private static JFreeChart spiderwebChart(String title, CategoryDataset dataset) {
    SpiderWebPlot plot = new SpiderWebPlot(dataset);
    // customise the plot if desired...
    plot.setStartAngle(54);
    plot.setInteriorGap(0.40);
    plot.setToolTipGenerator(new StandardCategoryToolTipGenerator());
    // The legend flag is false here and a legend is then added by hand at the bottom, so it is
    // shown whatever chartLegend says.
    JFreeChart chart = new JFreeChart(
        title, TextTitle.DEFAULT_FONT, plot, false
    );
    LegendTitle legend = new LegendTitle(plot);
    legend.setPosition(RectangleEdge.BOTTOM);
    chart.addSubtitle(legend);
    return chart;
  }


  /**
   * Exact, case-sensitive match: only "VERTICAL" gives a vertical plot; null, "vertical" or any
   * other text gives horizontal.
   */
  private PlotOrientation getOrientation(String chartOrientation){
    if (chartOrientation == null || !chartOrientation.equals("VERTICAL")) {
      return PlotOrientation.HORIZONTAL;
    } else {
      return PlotOrientation.VERTICAL;
    }
  }

  /**
   * True only for exactly "Y"; "y", "YES", null and everything else give false.
   */
  public boolean isBoolean(String legend){
    if (legend == null || !legend.equals("Y")) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Thin wrapper over Integer.parseInt; a null or non-numeric string throws NumberFormatException.
   */
  public int toInteger(String strValue)
  {
    return Integer.parseInt(strValue);
  }


  /**
   * Writes the chart as a PNG of the given pixel size and reports the outcome as text rather than
   * throwing: "OK", or the I/O error message after printing its stack trace.
   */
  public String saveToDisk(File chartGraphName, JFreeChart chart, int width,int height){
    try {
        ChartUtilities.saveChartAsPNG(chartGraphName, chart, width, height);
        // exit on successful save
        return "OK";
      } catch (IOException e) {
        e.printStackTrace();
        return  "Failed with error: (" + e.getMessage() + ")";
      }
  }

  /**
   * Maps a colour name, ignoring case, to an AWT colour; null or an unknown name such as "GREEN"
   * gives light gray. Every test runs, but the names are distinct, so at most one matches.
   */
  public Color setcolor(String colorName){
    Color chartColor = Color.lightGray;

    if (colorName != null && colorName.equalsIgnoreCase("WHITE")) {chartColor = Color.WHITE;             }
    if (colorName != null && colorName.equalsIgnoreCase("BLUE")) {chartColor = Color.blue;             }
    if (colorName != null && colorName.equalsIgnoreCase("CYAN")) {chartColor = Color.cyan;             }
    if (colorName != null && colorName.equalsIgnoreCase("DARK GRAY")) {chartColor = Color.darkGray;             }
    if (colorName != null && colorName.equalsIgnoreCase("GRAY")) {chartColor = Color.gray;             }
    if (colorName != null && colorName.equalsIgnoreCase("LIGHT GRAY")) {chartColor = Color.lightGray;             }
    if (colorName != null && colorName.equalsIgnoreCase("MAGENTA")) {chartColor = Color.magenta;             }
    if (colorName != null && colorName.equalsIgnoreCase("ORANGE")) {chartColor = Color.orange;             }
    if (colorName != null && colorName.equalsIgnoreCase("PINK")) {chartColor = Color.pink;             }
    if (colorName != null && colorName.equalsIgnoreCase("RED")) {chartColor = Color.red;             }
    if (colorName != null && colorName.equalsIgnoreCase("YELLOW")) {chartColor = Color.yellow;             }
    return chartColor;
    }

  /**
   * Null selects UP_45; a non-null name outside the five listed leaves the axis setting as it was.
   */
  public void setLabelPosition(CategoryAxis domainAxis, String chartLabelPosition){
    if (chartLabelPosition != null ){
      if (chartLabelPosition.equalsIgnoreCase("STANDARD")) {domainAxis.setCategoryLabelPositions(CategoryLabelPositions.STANDARD);}
      if (chartLabelPosition.equalsIgnoreCase("UP_45")) {domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);}
      if (chartLabelPosition.equalsIgnoreCase("DOWN_45")) {domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);}
      if (chartLabelPosition.equalsIgnoreCase("UP_90")) {domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90);}
      if (chartLabelPosition.equalsIgnoreCase("DOWN_90")) {domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);}
    } else {
      domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);}
  }


  /**
   * Styles a 2D or 3D bar chart in place and returns the same chart object.
   */
  public JFreeChart setBarChartProperties(JFreeChart chart){
    chart.setBackgroundPaint(this.setcolor(this.chartBackgroundColor));

    // Any non-null subtitle, even an empty one, adds a subtitle block; execute applies no default
    // to this value.
    if (chartSubtitle != null){
      TextTitle subtitle = new TextTitle(chartSubtitle);
      subtitle.setFont(new Font("SansSerif", Font.PLAIN, 12));
      subtitle.setPosition(RectangleEdge.TOP);
      subtitle.setPadding(new RectangleInsets(UnitType.RELATIVE, 0.05, 0.05, 0.05, 0.05));
      subtitle.setVerticalAlignment(VerticalAlignment.BOTTOM);
      chart.addSubtitle(subtitle);
    }


    // set the background color for the chart...

    CategoryPlot plot = (CategoryPlot) chart.getPlot();
    // Draws the data at half opacity.
    plot.setForegroundAlpha(0.5f);
    // Five-unit gap between the data area and each axis.
    plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
    plot.setBackgroundPaint(this.setcolor(this.chartBackgroundColor));
    plot.setDomainGridlinesVisible(true);
    plot.setDomainGridlinePaint(Color.white);
    plot.setRangeGridlinesVisible(true);
    plot.setRangeGridlinePaint(Color.white);


    CategoryAxis domainAxis = plot.getDomainAxis();

    // if no label position is specified, the position of the label is set to "UP_45".
    this.setLabelPosition(domainAxis,this.chartLabelPosition);

    // Zero margins remove the space before the first and after the last category.
    domainAxis.setLowerMargin(0.0);
    domainAxis.setUpperMargin(0.0);


    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
    // Integer tick units keep range axis labels on whole numbers; fractional values still plot at
    // their true height.
    rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

    rangeAxis.setLabelAngle(0.0);
    return chart;
  }

  /**
   * Styles a 2D or 3D pie chart; the cast holds because both pie factory methods produce a
   * PiePlot.
   */
  public JFreeChart setPieChartProperties(JFreeChart chart){
    chart.setBackgroundPaint(this.setcolor(this.chartBackgroundColor));

    if (chartSubtitle != null){
      TextTitle subtitle = new TextTitle(chartSubtitle);
      subtitle.setFont(new Font("SansSerif", Font.PLAIN, 12));
      subtitle.setPosition(RectangleEdge.TOP);
      subtitle.setPadding(new RectangleInsets(UnitType.RELATIVE, 0.05, 0.05, 0.05, 0.05));
      subtitle.setVerticalAlignment(VerticalAlignment.BOTTOM);
      chart.addSubtitle(subtitle);
    }

    PiePlot plot = (PiePlot) chart.getPlot();
    plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
    // Shown in place of the pie when piechartDataset is empty, e.g. when updateTable never ran on
    // this instance.
    plot.setNoDataMessage("No data available");
    // Non-circular lets the pie stretch into an ellipse to fill a non-square image.
    plot.setCircular(false);
    // Label gap as a fraction of the plot width: 0.02 is 2%.
    plot.setLabelGap(0.02);
    return chart;
  }

  /**
   * Styles a 2D or 3D line chart; the renderer cast relies on both line factory methods supplying
   * a LineAndShapeRenderer or a subclass.
   */
  public JFreeChart setLineChartProperties(JFreeChart chart){
    chart.setBackgroundPaint(this.setcolor(this.chartBackgroundColor));

    if (chartSubtitle != null){
      TextTitle subtitle = new TextTitle(chartSubtitle);
      subtitle.setFont(new Font("SansSerif", Font.PLAIN, 12));
      subtitle.setPosition(RectangleEdge.TOP);
      subtitle.setPadding(new RectangleInsets(UnitType.RELATIVE, 0.05, 0.05, 0.05, 0.05));
      subtitle.setVerticalAlignment(VerticalAlignment.BOTTOM);
      chart.addSubtitle(subtitle);
    }
    // set the background color for the chart...
    CategoryPlot plot = (CategoryPlot) chart.getPlot();
    plot.setBackgroundPaint(this.setcolor(this.chartBackgroundColor));
    plot.setRangeGridlinePaint(Color.white);
    plot.setRangeGridlinesVisible(true);



    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
    rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

    LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
    // Marks each data point with a shape filled white and drawn with an outline.
    renderer.setShapesVisible(true);
    renderer.setDrawOutlines(true);
    renderer.setUseFillPaint(true);
    renderer.setFillPaint(Color.white);
    // Only series 0 gets the 3-unit line, 2-unit outline and 10-unit circle centred on the point;
    // other series keep the renderer defaults.
    renderer.setSeriesStroke(0, new BasicStroke(3.0f));
    renderer.setSeriesOutlineStroke(0, new BasicStroke(2.0f));
    renderer.setSeriesShape(0, new Ellipse2D.Double(-5.0, -5.0, 10.0, 10.0));

    return chart;
  }

  /**
   * Same styling as setBarChartProperties except the category margins, which stay at the library
   * defaults.
   */
  public JFreeChart setAreaChartProperties(JFreeChart chart){
    chart.setBackgroundPaint(this.setcolor(this.chartBackgroundColor));

    if (chartSubtitle != null){
      TextTitle subtitle = new TextTitle(chartSubtitle);
      subtitle.setFont(new Font("SansSerif", Font.PLAIN, 12));
      subtitle.setPosition(RectangleEdge.TOP);
      subtitle.setPadding(new RectangleInsets(UnitType.RELATIVE, 0.05, 0.05, 0.05, 0.05));
      subtitle.setVerticalAlignment(VerticalAlignment.BOTTOM);
      chart.addSubtitle(subtitle);
    }


    // set the background color for the chart...

    CategoryPlot plot = (CategoryPlot) chart.getPlot();
    plot.setForegroundAlpha(0.5f);
    plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
    plot.setBackgroundPaint(this.setcolor(this.chartBackgroundColor));
    plot.setDomainGridlinesVisible(true);
    plot.setDomainGridlinePaint(Color.white);
    plot.setRangeGridlinesVisible(true);
    plot.setRangeGridlinePaint(Color.white);


    CategoryAxis domainAxis = plot.getDomainAxis();

    // if no label position is specified, the position of the label is set to "UP_45".
    this.setLabelPosition(domainAxis,this.chartLabelPosition);


    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
    rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

    rangeAxis.setLabelAngle(0.0);
    return chart;
    }



  /**
   * Resolves each setting in order: system property, then the Graphing bundle value, then the
   * literal default given here. Runs at the start of every execute, so changed system properties
   * take effect on the next chart.
   */
  private void loadProperties(){
    /*
     * Load the properties on each execution call. A system property
     * overrides the value from the properties file.
     */
    PropertyResourceBundle setup = (PropertyResourceBundle)
            PropertyResourceBundle.getBundle(PROPERTIES_FILE);

    // Example: with no system property and no chartFolder key, the folder is "shared/images/", so
    // images land under that folder of the application root.
    chartFolder = System.getProperty(PROPERTY_CHART_FOLDER);
    if (chartFolder == null){
      chartFolder = getPropertyStringValue(setup,PROPERTY_CHART_FOLDER, "shared/images/");
    }

    chartName = System.getProperty(PROPERTY_CHART_NAME);
    if (chartName == null){
      chartName = getPropertyStringValue(setup,PROPERTY_CHART_NAME, "graph");
    }


    defaultType = System.getProperty(PROPERTY_DEFAULT_CHART_TYPE);
    if (defaultType == null){
      defaultType = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_TYPE, "BAR");
    }

    defaultStyle = System.getProperty(PROPERTY_DEFAULT_CHART_STYLE);
    if (defaultStyle == null){
      defaultStyle = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_STYLE,"2D");
    }

    defaultOrientation = System.getProperty(PROPERTY_DEFAULT_CHART_ORIENTATION);
    if (defaultOrientation == null){
      defaultOrientation = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_ORIENTATION, "Horizontal");
    }

    defaultTitle = System.getProperty(PROPERTY_DEFAULT_CHART_TITLE);
    if (defaultTitle == null){
      defaultTitle = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_TITLE, "Default Chart Title");
    }

    defaultXaxisLabel = System.getProperty(PROPERTY_DEFAULT_CHART_X_AXIS_LABEL);
    if (defaultXaxisLabel == null){
      defaultXaxisLabel = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_X_AXIS_LABEL, "Default X Axis Label");
    }

    defaultYaxisLabel = System.getProperty(PROPERTY_DEFAULT_CHART_Y_AXIS_LABEL);
    if (defaultYaxisLabel == null){
      defaultYaxisLabel = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_Y_AXIS_LABEL, "Default Y Axis Label");
    }

    defaultLabelPosition = System.getProperty(PROPERTY_DEFAULT_CHART_LABEL_POSITION);
    if (defaultLabelPosition == null){
      defaultLabelPosition = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_LABEL_POSITION, "STANDARD");
    }

    defaultWidth = System.getProperty(PROPERTY_DEFAULT_CHART_WIDTH);
    if (defaultWidth == null){
      defaultWidth = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_WIDTH, "400");
     }

    defaultHeight = System.getProperty(PROPERTY_DEFAULT_CHART_HEIGHT);
    if (defaultHeight == null){
      defaultHeight = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_HEIGHT, "400");
    }

    defaultBackgroundColor = System.getProperty(PROPERTY_DEFAULT_CHART_BACKGROUND_COLOR);
    if (defaultBackgroundColor == null){
      // Lower-case "white" still matches because setcolor ignores case.
      defaultBackgroundColor = getPropertyStringValue(setup,PROPERTY_DEFAULT_CHART_BACKGROUND_COLOR, "white");
    }

  }

  /**
   * Returns the trimmed bundle value, or defaultValue when the key is absent; system property
   * values read in loadProperties are not trimmed this way.
   */
  private String getPropertyStringValue(
          PropertyResourceBundle setup,
          String propertyName,
          String defaultValue
        ){
    String val = defaultValue;
    try {
     String tmpStr = setup.getString(propertyName);
     if (tmpStr != null){
       val = tmpStr.trim();
     }
    } catch (MissingResourceException mre){
    }
    return val;
  }

  /**
   * Parses the bundle value through BigDecimal and truncates it, so "400.7" gives 400; a missing
   * key gives defaultValue, while a non-numeric value throws NumberFormatException.
   */
  private int getPropertyIntegerValue(
          PropertyResourceBundle setup,
          String propertyName,
          int defaultValue
        ){
    int val = defaultValue;
    try {
     String tmpStr = setup.getString(propertyName);
     if (tmpStr != null){
       BigDecimal bd = new BigDecimal(tmpStr);
       val = bd.intValue();
     }
    } catch (MissingResourceException mre){
    }


    return val;
  }
      /**
       * No-argument constructor; setup happens later in loadProperties and updateTable.
       */
      public Graphing() {
  }
}
