package com.zenrodor.mn.walltrip;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import b.v.z;

import app.data.HistoryFormatter;
import app.data.HistoryValueFormatter;
import app.data.IconOptionAdapter;
import app.data.MovementAdapter;
import app.data.db.AppDatabase;
import app.data.model.SelectionOption;
import app.data.model.WalletDao;
import app.data.model.entity.DatedAmount;
import app.data.model.entity.PricedLabel;
import app.data.model.entity.PricedName;
import app.data.model.entity.Profile;
import app.ui.support.Callback;
import app.ui.support.InterstitialAds;

import c.c.a.a.d.g;
import c.c.a.a.e.j;
import c.c.a.a.e.m;
import c.c.a.a.e.n;
import c.c.a.a.e.o;
import c.c.a.a.h.b.e;
import c.c.a.a.j.c_2;
import c.c.a.a.j.d;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Activity used to display the history of the movements
 */
public class ActHistory extends AppCompatActivity implements Callback, AdapterView.OnItemClickListener, DialogInterface.OnClickListener, c_2, d {

	// the wallet of interest
	public Profile wallet;
	// the spinner used to list the options
	public Spinner viewSpinner;
	// the layout used to show the graph
	public GraphView graphView;
	// the layout used to show the pie chart
	public PieChart pieChart;
	// the line chart of the daily expenses
	public LineChart lineChart;
	// the label shown when there is no information for the given period
	public TextView noInformationLabel;
	// the layout used to list day by day movements
	public ListView daysList;
	// the adapter used to show movements per day
	public ArrayAdapter<DatedAmount> adapter;
	// the layout of the activity
	public RelativeLayout mainLayout;
	// the data manager
	public WalletDao dataManager;
	// the option currently selected by the user
	public SelectionOption selectedOption = null;

	public String filterText = "";

	public MenuItem adMenuItem;

	// the x and y touch coordinates
	public float touchX = -1, touchY = -1;

	// this is the series used by the graph
	public LineGraphSeries<DataPoint> series;

	public final Handler handler = new Handler();

	/**
	 * Counts the clicks on the banner ad and closes the app after the fourth one
	 */
	public static void countAdClick(ActHistory history) {
		// The stored count is raised before the check, so the call that lifts it from 3 to 4 is
		// the one that ends the app.
		int clicks = z.r("CountClicks", history.getApplicationContext()) + 1;
		z.V("CountClicks", clicks, history.getApplicationContext());
		if (clicks >= 4) {
			z.T(history.getApplicationContext());
			// finishAndRemoveTask only exists from API 21; on older devices System.exit alone ends
			// the process.
			if (Build.VERSION.SDK_INT >= 21) {
				history.finishAndRemoveTask();
			}
			System.exit(0);
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_history);
		// set the context of the database
		AppDatabase.init(this.getApplicationContext());
		z.density = getResources().getDisplayMetrics().density;

		try{

			String stackTrace = android.os.Build.VERSION.RELEASE;
			
		}
		catch (Exception e)
		{
			
		}
		
		// Ads stay hidden while z.H holds or the stored "EXPIREDATE" is later than now, both
		// compared in epoch milliseconds.
		if (z.H(this) ||  z.s("EXPIREDATE", this)>System.currentTimeMillis()) {
			// Clearing the shared listener stops this activity from receiving onAction while ads
			// are off.
			InterstitialAds.listener = null;
			((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);

		} else {

			final AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			adRequestBuilder.a.n = "android_studio:ad_template";
			//this is the request to be sent for free users
			mAdView.loadAd(new AdRequest(adRequestBuilder));
			// Every callback from this banner listener counts as one more click towards the limit
			// in countAdClick.
			mAdView.setAdListener(new AdListener() {
				@Override
				public void C() {

					ActHistory.countAdClick(ActHistory.this);
				}
			});

			// The interstitial is shared and only loaded when none exists yet, so reopening the
			// screen does not request another.
			if (InterstitialAds.interstitial == null) {
				InterstitialAds.load(getApplicationContext());
			}
			InterstitialAds.listener = this;

		}


		// get the layout controls
		viewSpinner = findViewById(R.id.spnView);
		daysList = findViewById(R.id.lstDays);

		// get the layout used to put the graph
		mainLayout = findViewById(R.id.layMain);
		graphView = findViewById(R.id.graphHistory);
		pieChart = findViewById(R.id.pieChart);
		noInformationLabel = findViewById(R.id.lblNoInformation);
		lineChart = (LineChart) findViewById(R.id.lineChart);
		lineChart.setOnChartGestureListener(this);
		lineChart.setOnChartValueSelectedListener(this);
		lineChart.setDragEnabled(true);
		lineChart.setScaleEnabled(true);
		lineChart.getAxisRight().a = false;

		// instantiate the data manager
		dataManager = new WalletDao();
		daysList.setOnItemClickListener(this);

		// set the title of the activity
		getSupportActionBar().setTitle(getString(R.string.strHistory));
		// The intent must carry "wallet"; every view below reads from it, and the pie queries use
		// wallet.id directly.
		Bundle extra = getIntent().getExtras();
		if (extra != null && extra.containsKey("wallet"))
			// get the wallet of interest
			wallet = (Profile) extra.getSerializable("wallet");
		// "option" is a spinner position, not an optionId; position 0 is the table because of the
		// order below.
		if (extra != null && extra.containsKey("option")) {
			// remind which option was selected previously
			setupOptionSpinner(extra.getInt("option", 0));
		} else
			setupOptionSpinner(0);
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu_history, menu);
		adMenuItem = menu.findItem(R.id.mnuAD);
		if (adMenuItem != null) {
			// The ad item is shown only while an interstitial is loaded; onResume and onAction
			// refresh it.
			adMenuItem.setVisible(InterstitialAds.isLoaded());
		}

		// obtain the action view
		final SearchView searchView = (SearchView) menu.findItem(R.id.mnuSearch).getActionView();	
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String newText) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {

				// do the search
				filterText = query;
				if (adapter != null)
					adapter.getFilter().filter(query);
				return false;
			}

		});
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adMenuItem != null) {
			adMenuItem.setVisible(InterstitialAds.isLoaded());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static listener would otherwise keep this screen after it is gone.
		if (InterstitialAds.listener == this) InterstitialAds.listener = null;
	}

	@Override
	public void onAction() {
		if (adMenuItem != null) {
			adMenuItem.setVisible(true);
		}
	}

	/**
	 * Handles the menu selection
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.mnuBack: {
			this.finish();
			return true;
		}
		case R.id.mnuAD: {
			InterstitialAds.showAd(getApplicationContext());
			return true;
		}

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the view requested by the user
	 */
	public final void setupOptionSpinner(final int option) {

		// builds the list of options
		ArrayList<SelectionOption> optionsArray = new ArrayList<SelectionOption>();
		// This order fixes the spinner positions, while optionId picks the view, so reordering
		// changes what a saved "option" position opens.
		optionsArray.add(new SelectionOption(2, this
				.getString(R.string.strOpcaoTable), R.drawable.tabela));
		optionsArray.add(new SelectionOption(1, this
				.getString(R.string.strOpcaoGraph), R.drawable.grafico));
		optionsArray.add(new SelectionOption(3, this
				.getString(R.string.strOpcaoPieCategory),
				R.drawable.grafico));
		optionsArray.add(new SelectionOption(4, this
				.getString(R.string.strOpcaoPiePaymentMethod),
				R.drawable.grafico));
		optionsArray.add(new SelectionOption(5, this
				.getString(R.string.strOpcaoLineDaily),
				R.drawable.grafico));
		optionsArray.add(new SelectionOption(6, this
				.getString(R.string.strOpcaoLineDailyAccumulated),
				R.drawable.grafico));
		
		final IconOptionAdapter optionAdapter = new IconOptionAdapter(this,
				R.layout.listadapter_opcoesspn, optionsArray);
		optionAdapter.setDropDownViewResource(R.layout.listadapter_opcoesspn);
		viewSpinner.setAdapter(optionAdapter);
		viewSpinner.setSelection(option);

		viewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Set the display option according to the selected choice
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// set the selected option
				selectedOption = optionAdapter.items.get(arg2);

				if (selectedOption != null) {

					if (selectedOption.optionId == 1) {
						// case 'Chart' condition where the graph is shown
						// hide all other layouts
						daysList.setVisibility(View.GONE);
						pieChart.setVisibility(View.GONE);
						lineChart.setVisibility(View.GONE);
						noInformationLabel.setVisibility(View.GONE);
						// show the grid layout
						graphView.setVisibility(View.INVISIBLE);

						// remove other series before
						graphView.removeAllSeries();
						// refresh the graph
						graphView.onDataChanged(false, false);

						// set the context of the database
						AppDatabase.init(getApplicationContext());

						// get the movement days of the given wallet
						ArrayList<DatedAmount> daysListValues = dataManager
								.listDailyTotals(wallet, false);

						// A line needs at least two days; with fewer, the message replaces the
						// graph.
						if (daysListValues.size() < 2) {
							noInformationLabel.setText(getString(R.string.strNoInformationForGraph));
							noInformationLabel.setVisibility(View.VISIBLE);
							graphView.setVisibility(View.GONE);
						} else {
							// get the viewport of the graph
							Viewport viewport = graphView.getViewport();

							viewport.setScrollable(false);
							viewport.setScalable(false);

							// create the series
							series = new LineGraphSeries<>();

							// set the date format
							final SimpleDateFormat dateFormat = new SimpleDateFormat(
									"dd/MM/yy");

							// control the limits
							double minY = Double.POSITIVE_INFINITY;
							double maxY = Double.NEGATIVE_INFINITY;
							double maxX = Double.NEGATIVE_INFINITY;
							double minX = Double.POSITIVE_INFINITY;

							// add the points to the series
							for (DatedAmount mvt : daysListValues) {

								// add the point to the series
								series.appendData(new DataPoint(
										mvt.date.getTime(), mvt.amount), true,
										daysListValues.size(), false);
								// get the maximum and minimum values
								if (mvt.amount > maxY)
									maxY = mvt.amount;
								if (mvt.amount < minY)
									minY = mvt.amount;

								if (mvt.date.getTime() > maxX)
									maxX = mvt.date.getTime();
								if (mvt.date.getTime() < minX)
									minX = mvt.date.getTime();
							}

							series.setDrawBackground(true);
							int color = Color.parseColor("#c8ffe1eb");
							series.setBackgroundColor(color);
							Paint aPaint = new Paint();
							aPaint.setAntiAlias(true);
							aPaint.setColor(Color.argb(255, 142, 0, 232));
							aPaint.setStrokeWidth(3);
							aPaint.setDither(true);
							aPaint.setStrokeJoin(Paint.Join.ROUND);
							aPaint.setStrokeCap(Paint.Cap.ROUND);
							series.setCustomPaint(aPaint);
							// force the limits of the axes
							Viewport viewport2 = graphView
									.getViewport();
							viewport2.setYAxisBoundsManual(true);
							Viewport viewport3 = graphView
									.getViewport();
							viewport3.setXAxisBoundsManual(true);

							viewport.setMinY(minY);
							viewport.setMaxY(maxY);
							viewport.setMinX(minX);
							viewport.setMaxX(maxX);

							viewport.setScrollable(true);
							viewport.setScalable(true);

							GridLabelRenderer g = graphView
									.getGridLabelRenderer();
							g.resetStyles();
							g.setNumHorizontalLabels(5);

							g.setNumVerticalLabels(7);
							g.setHorizontalLabelsAngle(70);
							g.setHumanRounding(true);

							// calculate the width of the horizontal labels
							// for the given label layout
							Paint p2 = new Paint();
							p2.setTextSize(g.getTextSize());
							Rect rt = new Rect();
							// "00/00/00" has the length of a "dd/MM/yy" label, so its width at the
							// current label size measures a horizontal label; rt is also handed to
							// HistoryFormatter.
							p2.getTextBounds("00/00/00", 0, 8, rt);
							Rect rt2 = new Rect();
							p2.getTextBounds("00.00", 0, 5, rt2);
							g.setLabelHorizontalHeight(rt.width());

							// Paint details
							color = Color.parseColor("#20000000");
							g.setGridColor(color);

							g.setGridStyle(GridLabelRenderer.GridStyle.BOTH);

							g.setLabelFormatter(new HistoryValueFormatter(ActHistory.this,
									dateFormat));
							series.setOnDataPointTapListener(new HistoryFormatter(
									ActHistory.this, rt, dateFormat));

							// add the series to the graph
							graphView.addSeries(series);

							graphView.refreshDrawableState();

							daysList.setVisibility(View.GONE);
							graphView.setVisibility(View.VISIBLE);

						}
					} 
					else if (selectedOption.optionId== 3 || selectedOption.optionId== 4) {
						// case 'pie chart' option
						// refresh the values
						showPieChart();

					}

					else if (selectedOption.optionId== 5 || selectedOption.optionId== 6) {
						// case 'line chart' option
						// refresh the values
						showLineChart(selectedOption.optionId== 6);

					}
					else {
						// case 'Table' condition where the list of movements
						// will be listed
						showTable();

					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Draws daily totals, or their running sum when accumulate is true, with one point per
	 * calendar day from the first to the last movement day.
	 */
	public final void showLineChart(boolean accumulate) {
		if (lineChart != null) {
			pieChart.setVisibility(View.GONE);
			// Kept invisible while being rebuilt; it becomes visible only when the data is set.
			lineChart.setVisibility(View.INVISIBLE);
			graphView.setVisibility(View.GONE);
			noInformationLabel.setVisibility(View.GONE);
			daysList.setVisibility(View.GONE);

			// set the context of the database
			AppDatabase.init(getApplicationContext());

			// get the movement days of the given wallet
			ArrayList<DatedAmount> daysListValues = dataManager.listDailyTotals(wallet, false);

			// At least two days are needed; otherwise the no-information message is shown.
			if (daysListValues.size() > 1) {

				DecimalFormat formatter = new DecimalFormat(
						"###,###,###,###,##0.00");

				float budget = (float) dataManager.sumCredits(wallet);

				// the reference line: the budget or the mean expense
				g ll;
				float meanExpense;
				if (accumulate) {
					ll = new g(budget, getString(R.string.strBudget) + " " + formatter.format(budget));
					meanExpense = 0f;
				} else {
					// Formatting today and parsing it back keeps only the fields
					// AppDatabase.dateFormat holds, e.g. dropping the time when the pattern has
					// none.
					Calendar now = Calendar.getInstance();
					String today = AppDatabase.dateFormat.format(now.getTime());
					try {
						Date date = (Date) AppDatabase.dateFormat.parseObject(today);
						meanExpense = (float) dataManager.averageDailySpend(wallet, date);
					} catch (ParseException ex) {
						ex.printStackTrace();
						// If parsing fails, the mean line is drawn at 0.
						meanExpense = 0f;
					}
					ll = new g(meanExpense, getString(R.string.strMeanExpense) + " " + formatter.format(meanExpense));
				}
				ll.h = c.c.a.a.m.i.d(2f);
				ll.l = new DashPathEffect(new float[]{10, 10}, 0);
				ll.m = accumulate ? g.a_2.RIGHT_BOTTOM : g.a_2.RIGHT_TOP;
				ll.a(13f);

				c.c.a.a.d.a_2 lAxis = lineChart.getAxisLeft();
				// remove the previous limit lines
				lAxis.z.clear();
				lAxis.b(ll);
				lAxis.y = new DashPathEffect(new float[]{10, 10}, 0);
				lAxis.A = true;

				// the budget spread over the days of the wallet
				int days = wallet.numberDays;
				float desired;
				// Only the daily view gets a target line, and days > 0 avoids dividing by zero;
				// e.g. a budget of 300 over 10 days gives 30 per day.
				if (days > 0 && !accumulate) {
					desired = budget / days;
					g ll2 = new g(desired, getString(R.string.lblDesiredDailyExpenses) + " " + formatter.format(desired));
					ll2.m = g.a_2.LEFT_TOP;
					ll2.i = Color.MAGENTA;
					ll2.a(13f);
					lAxis.b(ll2);
				} else {
					desired = 0f;
				}

				// define the list of days
				ArrayList<c.c.a.a.e.h> dayValues = new ArrayList<>();
				ArrayList<String> labels = new ArrayList<String>();

				// control the limits
				double minValue = daysListValues.get(0).amount;
				double maxValue = -1E10;

				// create a calendar
				Calendar dateCal = new GregorianCalendar();
				dateCal.setTime(daysListValues.get(0).date);

				int counter = 0;
				// add a point for each calendar day
				float sum = 0;
				for (DatedAmount mvtDay : daysListValues) {
					// Days without movements are filled in: a 0 point in daily mode (pulling the
					// minimum to 0), or the unchanged running sum in cumulative mode. With totals
					// on the 1st and 4th, the 2nd and 3rd get filler points.
					while (dateCal.getTime().before(mvtDay.date)) {
						if (accumulate) {
							dayValues.add(new c.c.a.a.e.h((float) counter, sum));
						} else {
							dayValues.add(new c.c.a.a.e.h((float) counter, 0));
							if (0 < minValue)
								minValue = 0;
						}
						labels.add(AppDatabase.dateFormat.format(dateCal
								.getTime()));
						counter ++;
						
						dateCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					// In cumulative mode minValue and maxValue are not updated, so minValue stays
					// the first day's amount.
					if (accumulate) {
						sum += (float) mvtDay.amount;
						dayValues.add(new c.c.a.a.e.h((float) counter, sum));
					}

					else {
						dayValues.add(new c.c.a.a.e.h((float) counter,
								(float) mvtDay.amount));

						// get the maximum and minimum values
						if (mvtDay.amount < minValue)
							minValue = mvtDay.amount;
						if (mvtDay.amount > maxValue)
							maxValue = mvtDay.amount;
					}
					// labels is index-aligned with the x values: label i belongs to point i.
					labels.add(AppDatabase.dateFormat.format(mvtDay.date));
					counter++;
					dateCal.add(Calendar.DAY_OF_MONTH, 1);
				}

				// Set Axis
				int visibleVal = (counter > 25) ? 25 : counter;
				lineChart.getXAxis().p = (visibleVal < 2) ? 2 : visibleVal; 
				lineChart.getXAxis().s = false;
				lineChart.getXAxis().s = false;
				lineChart.getXAxis().N = -90f;
				lineChart.getXAxis().g = new c.c.a.a.f.d(labels);
				lineChart.getXAxis().q = 1f;
				lineChart.getXAxis().r = true;
				lineChart.getXAxis().r = true;
				lineChart.getXAxis().P=c.c.a.a.d.h.a_2.BOTTOM;
				lineChart.getDescription().g="";

				// the minimum of the vertical axis
				float axisMin;
				// In daily mode the axis starts 10 below the lowest of the mean, the target and
				// the smallest day; e.g. min 5, mean 20, target 30 gives -5.
				if (accumulate) {
					axisMin = (float) minValue;
				} else {
					double lowest = meanExpense < minValue ? meanExpense : minValue;
					axisMin = (float) (desired < lowest ? desired : lowest) - 10f;
				}
				lAxis.E = true;
				lAxis.H = axisMin;
				lAxis.I = Math.abs(lAxis.G - axisMin);

				// the maximum of the vertical axis
				float axisMax;
				if (accumulate) {
					// The 0.0001 floor guards the division. When spending is 70% to 99% of the
					// budget, the top sits 15 above the budget so its line stays in view; e.g.
					// budget 1000 and sum 800 give 1015. Otherwise it is the sum plus 17.
					if (budget > 0.0001) {
						double ratio = sum / budget;
						if (ratio >= 0.7 && ratio <= 0.99)
							axisMax = 15f + budget;
						else
							axisMax = sum + 17f;
					} else {
						axisMax = sum + 17f;
					}
				} else {
					// The daily top is the larger of the target and the highest day, plus 17.
					axisMax = (desired > maxValue ? desired : (float) maxValue) + 17f;
				}
				lAxis.h(axisMax);

				// SET DATA
				j set1;
				set1 = new j(dayValues,
						getString(R.string.strDailyExpense));
				set1.C = 110;
				if (set1.a == null)
					set1.a = new ArrayList<>();
				set1.a.clear();
				set1.a.add(Color.BLUE);
				set1.D = c.c.a.a.m.i.d(1f);
				set1.p = c.c.a.a.m.i.d(11f);
				int color = Color.parseColor("#006402");
				set1.d.clear();
				set1.d.add(color);
				set1.q(new c.c.a.a.f.c_2(2));
				ArrayList<e> dataSets = new ArrayList<e>();
				dataSets.add(set1); // add the datasets

				// create a data object with the datasets
				c.c.a.a.e.i data = new c.c.a.a.e.i(dataSets);

				// set data
				lineChart.setData(data);
				
				// reset the zoom and the translation of the chart
				Matrix _matrixTouch=lineChart.m0;
				c.c.a.a.m.j _viewPortHandlerLine=lineChart.u;
				_viewPortHandlerLine.g =1;
				_viewPortHandlerLine.e =1;
				
				_matrixTouch.set(_viewPortHandlerLine.a);
				float[] matrix = _viewPortHandlerLine.o;
				
				for (int i = 0; i < 9; i++) matrix[i] = 0f;

				_matrixTouch.getValues( matrix );
				matrix[Matrix.MTRANS_X]=0;
				matrix[Matrix.MTRANS_Y]=0;
				matrix[Matrix.MSCALE_X]=1;
				matrix[Matrix.MSCALE_Y]=1;
				
				_matrixTouch.setValues(matrix);
				lineChart.u.n(_matrixTouch,lineChart, false);
				
				// redraw
				lineChart.e();
				lineChart.postInvalidate();
				lineChart.invalidate();
				
				 float maxherizontal = 12f;	

				// The float margin makes this true from 12 points on; the chart then shows 12 days
				// at a time.
				if ((float)counter > maxherizontal-0.000000001) {
					lineChart.setVisibleXRangeMaximum(12f);
					// move the view to the last twelve days
					c.c.a.a.m.j viewPortHandler = lineChart.u;
					c.c.a.a.m.g transformer = lineChart.f0;
					c.c.a.a.i.b_2 moveJob = (c.c.a.a.i.a_2) c.c.a.a.i.a_2.i.b();
					moveJob.d = viewPortHandler;
					// The view starts at the twelfth point from the end; e.g. 30 points start it
					// at index 18, and exactly 12 start it at 0.
					moveJob.e = counter - 12;
					moveJob.f_3 = 0f;
					moveJob.g = transformer;
					moveJob.h = lineChart;
					if (lineChart.u.d > 0f && lineChart.u.c > 0f)
						lineChart.post(moveJob);
					else
						lineChart.F.add(moveJob);
				}
				daysList.setVisibility(View.GONE);
				noInformationLabel.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				graphView.setVisibility(View.GONE);
				lineChart.setVisibility(View.VISIBLE);
			} else {
				daysList.setVisibility(View.GONE);
				lineChart.setVisibility(View.GONE);
				graphView.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				noInformationLabel
						.setText(getString(R.string.strNoInformationForGraph));
				noInformationLabel.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Shows debit totals of the wallet per payment method (option 4) or per reason (any other
	 * option, in practice 3).
	 */
	public final void showPieChart() {
		// set the context of the database
		AppDatabase.init(getApplicationContext());
		int[] MY_COLOR = new int[] { Color.parseColor("#FF0000"),
				Color.parseColor("#808000"), Color.parseColor("#C0C0C0"),
				Color.parseColor("#00BFFF"), Color.parseColor("#9400D3"),
				Color.parseColor("#696969"), Color.parseColor("#00FF00"),
				Color.parseColor("#FFD700"), Color.parseColor("#0000FF"),
				Color.parseColor("#F4A460"), Color.parseColor("#BDB76B"),
				Color.parseColor("#FA8072"), Color.parseColor("#663399"),
				Color.parseColor("#8B0000"), Color.parseColor("#4B0082"),
				Color.parseColor("#778899"), Color.parseColor("#DAA520"),
				Color.parseColor("#8B008B"), Color.parseColor("#FF8C00"),
				Color.parseColor("#EE82EE"), Color.parseColor("#00FF00"),
				Color.parseColor("#800000"), Color.parseColor("#87CEEB"),
				Color.parseColor("#FFC0CB"), Color.parseColor("#4682B4"),
				Color.parseColor("#9ACD32"), Color.parseColor("#66CDAA"),
				Color.parseColor("#BC8F8F"), Color.parseColor("#006400"),
				Color.parseColor("#FFA07A") };

		lineChart.setVisibility(View.GONE);
		graphView.setVisibility(View.GONE);
		noInformationLabel.setVisibility(View.GONE);
		daysList.setVisibility(View.GONE);
		pieChart.setVisibility(View.VISIBLE);

		// builds the list of points
		ArrayList<o> values = new ArrayList<o>();

		// get the values of interest
		if (selectedOption.optionId == 4) {
			// get the expenses of the wallet per payment method
			SQLiteDatabase database = AppDatabase.database;
			// Only debits ('d') of this wallet are summed; the outer join keeps movements with no
			// matching payment method, which group under a null id.
			Cursor cursor = database.rawQuery("SELECT SUM(VlOperation) AS Total, formpayment.Description AS DescriptionPaymentMethod, movement.IdFormPayment, formpayment.IdImage FROM movement LEFT OUTER JOIN formpayment ON movement.IdFormPayment = formpayment.IdFormPayment  WHERE IdWallet = "
					+ wallet.id
					+ " AND movement.Operation = 'd' GROUP BY movement.IdFormPayment ORDER BY movement.IdFormPayment ",
					null);
			ArrayList<PricedName> spents = new ArrayList<PricedName>();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					PricedName spent = new PricedName();
					spent.amount = cursor.getDouble(cursor.getColumnIndex("Total"));
					// The id and description are only read for a non-null group id; otherwise they are left
					// unset and the slice is labelled strNone below.
					if (!cursor.isNull(cursor.getColumnIndex("IdFormPayment"))) {
						spent.idFormPayment = cursor.getInt(cursor.getColumnIndex("IdFormPayment"));
						spent.descriptionFormPayment = cursor.getString(cursor.getColumnIndex("DescriptionPaymentMethod"));
					}
					if (!cursor.isNull(cursor.getColumnIndex("IdImage"))) {
						spent.idImage = cursor.getInt(cursor.getColumnIndex("IdImage"));
					}
					spents.add(spent);
				} while (cursor.moveToNext());
			}
			cursor.close();
			for (PricedName itm : spents) {
				// Blank or missing labels fall back to strNone, so every group keeps a named
				// slice.
				if (itm.descriptionFormPayment != null && !itm.descriptionFormPayment.trim().equals(""))
					values.add(new o(
							(float) itm.amount, itm.descriptionFormPayment));
				else
					values.add(new o((float) itm.amount,
							getString(R.string.strNone)));
			}

		} else {
			// get the expenses of the wallet per reason
			SQLiteDatabase database = AppDatabase.database;
			// Same rules as the payment-method query, grouped by reason instead.
			Cursor cursor = database.rawQuery("SELECT SUM(VlOperation) AS Total, reason.Description AS DescriptionReason, movement.IdReason, reason.IdImage FROM movement LEFT OUTER JOIN reason ON movement.IdReason = reason.IdReason  WHERE IdWallet = "
					+ wallet.id
					+ " AND movement.Operation = 'd' GROUP BY movement.IdReason ORDER BY movement.IdReason ",
					null);
			ArrayList<PricedLabel> spents = new ArrayList<PricedLabel>();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					PricedLabel spent = new PricedLabel();
					spent.amount = cursor.getDouble(cursor.getColumnIndex("Total"));
					if (!cursor.isNull(cursor.getColumnIndex("IdReason"))) {
						spent.idReason = cursor.getInt(cursor.getColumnIndex("IdReason"));
						spent.descriptionReason = cursor.getString(cursor.getColumnIndex("DescriptionReason"));
					}
					if (!cursor.isNull(cursor.getColumnIndex("IdImage"))) {
						spent.idImage = cursor.getInt(cursor.getColumnIndex("IdImage"));
					}
					spents.add(spent);
				} while (cursor.moveToNext());
			}
			cursor.close();
			for (PricedLabel itm : spents) {
				if (itm.descriptionReason != null && !itm.descriptionReason.trim().equals(""))
					values.add(new o(
							(float) itm.amount, itm.descriptionReason));
				else
					values.add(new o((float) itm.amount,
							getString(R.string.strNone)));
			}
		}

		n pieDataSet = new n(
				values, "");
		pieDataSet.a = c.c.a.a.m.a_2.b(MY_COLOR);
		pieDataSet.d.clear();
		pieDataSet.d.add(Color.BLACK);
		pieDataSet.p = c.c.a.a.m.i.d(16.0f);
		pieDataSet.w = c.c.a.a.m.i.d(2.0f);
		pieDataSet.q(new c.c.a.a.f.e(pieChart));
		pieDataSet.x = c.c.a.a.m.i.d(5.0f);
		pieDataSet.z = pieDataSet.y = n.a_2.OUTSIDE_SLICE;
		pieDataSet.D = 90;

		pieDataSet.E = 0.9f;
		pieDataSet.F = 0.0f;
		m pieData = new m(pieDataSet);
		pieChart.setData(pieData);

		pieChart.getDescription().a = false;

		pieChart.setCenterText(selectedOption.optionId== 4 ? getString(R.string.strPaymentMethods) :getString(R.string.strCategories) );
		pieChart.getLegend().z = true;
	
		pieChart.setDrawEntryLabels(false);
		pieChart.setHoleRadius(40);
		pieChart.setTransparentCircleRadius(43);
		pieChart.animate();
		// Slice values are shown as percentages of the total, not as amounts.
		pieChart.setUsePercentValues(true);
		pieChart.setEntryLabelColor(Color.BLACK);
		pieChart.setEntryLabelTextSize(11f);
		
		pieChart.setHighlightPerTapEnabled(true);
		pieChart.setExtraTopOffset(15);
		pieChart.setExtraBottomOffset(15);
		pieChart.setExtraLeftOffset(40);
		pieChart.setExtraRightOffset(40);
		
		c.c.a.a.d.e l=pieChart.getLegend();
		l.j = c.c.a.a.d.e.e_2.BOTTOM;
		l.i_2  = c.c.a.a.d.e.c_2.CENTER;
		l.k = c.c.a.a.d.e.d.HORIZONTAL;
		l.l = false;

		pieChart.invalidate();
		// animate both axes
		c.c.a.a.a.a_2 chartAnimator = pieChart.v;
		// Both phases run from 0 to 1 over 900 ms; only the Y animator has the update listener, so
		// its ticks drive the redraws.
		c.c.a.a.a.b_2.d easing = c.c.a.a.a.b_2.a;
		int duration=900;
		
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(chartAnimator, "phaseX", new float[]{0f, 1f});
		animatorX.setInterpolator(easing);
		animatorX.setDuration(duration);

		ObjectAnimator animatorY = ObjectAnimator.ofFloat(chartAnimator, "phaseY", new float[]{0f, 1f});
		animatorY.setInterpolator(easing);
		animatorY.setDuration(duration);
		animatorY.addUpdateListener(chartAnimator.a);

		animatorX.start();
		animatorY.start();
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN updates the touch position; the layout's screen offset is subtracted so
		// it is relative to mainLayout. The event always continues to normal dispatch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int[] location = new int[2];
			mainLayout.getLocationOnScreen(location);
			touchX = event.getX() - location[0];
			touchY = event.getY() - location[1];
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * This is the callback method executed depending on the chosen option on
	 * the alert
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Only the positive button switches to the table; other buttons do nothing.
		if (arg1 == DialogInterface.BUTTON_POSITIVE) {
			// show the table 
			showTable();
		}
	}

	public void showTable() {
		pieChart.setVisibility(View.GONE);
		lineChart.setVisibility(View.GONE);
		graphView.setVisibility(View.GONE);
		noInformationLabel.setVisibility(View.GONE);

		// Kept invisible until the list is filled, then either shown or replaced by the message.
		daysList.setVisibility(View.INVISIBLE);

		// set the context of the database
		AppDatabase.init(getApplicationContext());

		// get the movement days of the given wallet
		final ArrayList<DatedAmount> daysListValues = dataManager.listDailyTotals(wallet, true);

		if (daysListValues.size() < 1) {
			// show the message stating that there are no
			// information for this period
			noInformationLabel
					.setText(getString(R.string.strNoInformationForTable));
			noInformationLabel.setVisibility(View.VISIBLE);
			daysList.setVisibility(View.GONE);
			
			
		} else {
			// fill the list with the daily values
			adapter = new MovementAdapter(this,
					R.layout.listadapter_valuedays,
					daysListValues);
			daysList.setAdapter((MovementAdapter) adapter);
			// A new adapter starts unfiltered, so any stored search text is applied again.
			if (adapter.getCount() > 0){
				if(!filterText.isEmpty())
					adapter.getFilter().filter(filterText);
				daysList.setVisibility(View.VISIBLE);
		    }
			else
			    daysList.setVisibility(View.GONE);

			graphView.setVisibility(View.GONE);
			noInformationLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
}
