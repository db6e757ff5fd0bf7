/*
 * Runs the pen-writing screen: it binds BluetoothLEService, receives pen dots from it on the UI
 * thread, draws each dot into a SampleView and groups the dots into strokes for each book page.
 * The section, owner, book and page ids of each dot pick a BookPage. A page seen for the first
 * time gets an empty stroke list in the shared static strokeListMap and is appended to bookPages.
 * It then appears as a new horizontal RecyclerView page whose fragment reads that list. Connection
 * state comes from a broadcast receiver and from the service, while pairing and page editing run
 * in other activities started for a result. Submitting copies each page's saved image and returns
 * the copied paths to the caller.
 */
package com.cylalix.bluetoothpen.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldazo.bluetooth.BitmapUtil;
import com.jaldazo.bluetooth.BluetoothLEService;
import com.jaldazo.bluetooth.BluetoothUtils;
import com.jaldazo.bluetooth.BookPage;
import com.jaldazo.bluetooth.PenDataStorageUtil;
import com.jaldazo.bluetooth.SampleView;
import com.jaldazo.bluetooth.Stroke;
import com.midera.mobile.BLEException;
import com.midera.mobile.BLEScanner;
import com.midera.mobile.Dot;
import com.midera.mobile.PenCommAgent;
import com.cylalix.bluetoothpen.R;
import com.cylalix.bluetoothpen.adapter.FragmentStatePagerAdapter;
import com.cylalix.bluetoothpen.permiss.MPermissionsActivity;
import com.cylalix.bluetoothpen.util.DialogUtil;
import com.cylalix.bluetoothpen.widget.ButtonEventListener;
import com.cylalix.bluetoothpen.widget.PenColorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 书写界面
 */
public class MainPenActivity extends MPermissionsActivity {
    final private static String TAG = MainPenActivity.class.getSimpleName();
    protected LocalBroadcastManager localBroadcastManager;
    ImageView btnSmartPen;
    TextView btnSubmit;

    /**
     * Created in code rather than taken from the layout. It receives every dot and also saves page
     * images and builds page bitmaps.
     */
    SampleView mSampleView;
    RecyclerView mRecyclerView;
    View emptyLayout;
    PenColorView button;

    private BluetoothLEService mService = null;
    boolean permissionRequested = false;
    /**
     * Requested together in onCreate under REQUEST_LOCATION_CODE; when that request succeeds,
     * permissionSuccess starts pairing or connecting.
     */
    final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set to true by the first dot and never reset. It decides the submit label, hides the empty
     * layout, makes back ask before leaving and lets submit collect files.
     */
    boolean hsaReceivedDot = false;
    // Book page array
    ArrayList<BookPage> bookPages = new ArrayList<>();
    /**
     * IDs of the pages already in bookPages, filled at the same time as bookPages. This gives a
     * quick membership check before the linear search for a page's position.
     */
    HashSet<String> hashPages = new HashSet<>();
    // The mapping between page_id and stroke list on the page
    public static HashMap<String, ArrayList<Stroke>> strokeListMap = new HashMap<>();
    /**
     * The stroke being built between pen down and pen up; insert replaces it on every pen down.
     */
    Stroke mTempStroke;
    /**
     * Dots added to mTempStroke since the last pen up. Zero means no stroke is open: insert then
     * drops a pen up, and a move starts a new stroke.
     */
    int dotCount = 0;

    /**
     * These four ids hold the page of the last dot. They start at -1, so the first dot counts as a
     * page change unless its ids are all -1.
     */
    private int currentSectionId = -1;     // 当前书籍所在的位置信息
    private int currentOwnerId = -1;       // 开始书写的页码信息
    private int currentBookcodeId = -1;     // 书籍id
    private int currentPagenumber = -1;     // 第几页
    /**
     * Index in bookPages of the page the pen writes on; the dot handler scrolls back to it when
     * another page is shown.
     */
    private int curwritePageIndex = 0;    // 当前写入那一页
    /**
     * Index of the page the RecyclerView shows, kept by the scroll listener; page edit opens this
     * page.
     */
    private int recycleviewIndex = 0;     // 当前recycleview位置

    /*
     * 连接蓝牙服务
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The binder is the service's LocalBinder, so the service object is called directly.
            // finish only schedules the close, so the listener below is still registered after a
            // failed initialize.
            mService = ((BluetoothLEService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "onServiceConnected mService= " + mService);
            if (!mService.initialize()) {
                MainPenActivity.this.finish();
            }
            // Callbacks that touch views post their work with runOnUiThread, so it runs on the
            // main thread whatever thread the service calls from.
            mService.setOnDataReceiveListener(new BluetoothLEService.OnDataReceiveListener() {
                @Override
                public void onDataReceive(Dot dot) {
                    // All page and stroke bookkeeping for a dot runs here on the main thread, the
                    // same thread as the scroll listener and the click handlers that read it.
                    MainPenActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            // The first dot takes the screen out of its empty state. That dot is
                            // forced to PEN_DOWN, so insert opens a stroke even if the first dot
                            // received is a move or an up.
                            if(!hsaReceivedDot){
                                btnSubmit.setText(R.string.btn_submit);
                                emptyLayout.setVisibility(View.GONE);
                                hsaReceivedDot = true;
                                if(dot.type  != Dot.DotType.PEN_DOWN) {
                                    dot.type = Dot.DotType.PEN_DOWN;
                                }
                            }
                            // Every dot takes the current global pen color, so a color change
                            // applies from the next dot on.
                            dot.color = BluetoothUtils.penColor;
                            mSampleView.addDot(dot);

                            // A page change is any difference in the four ids. For example, going
                            // from page 5 to page 6 of the same book stores the new ids and looks
                            // the new page up.
                            if(!(currentSectionId == dot.SectionID && currentOwnerId == dot.OwnerID && currentBookcodeId == dot.BookID && currentPagenumber == dot.PageID)){
                                currentSectionId =  dot.SectionID;
                                currentOwnerId = dot.OwnerID;
                                currentBookcodeId = dot.BookID;
                                currentPagenumber = dot.PageID;
                                BookPage bookPage = new BookPage(dot.SectionID,dot.OwnerID,dot.BookID,dot.PageID);
                                // A page seen before: its index is found by ID in bookPages and
                                // shown. position stays 0 if no entry matches.
                                if(hashPages.contains(bookPage.ID)){
                                    int position = 0;
                                    for (int i=0;i<bookPages.size();i++){
                                        BookPage bpage = bookPages.get(i);
                                        if(bpage.ID.equals(bookPage.ID)){
                                            position = i;
                                            break;
                                        }
                                    }
                                    curwritePageIndex = position;
                                    mRecyclerView.scrollToPosition(position);
                                }else {
                                    // A new page: an empty stroke list is stored under its ID
                                    // before the adapter is notified, because the fragment built
                                    // for it reads the list from strokeListMap. The page is
                                    // appended, so with two pages present it becomes index 2 and
                                    // is scrolled to.
                                    ArrayList<Stroke> strokes = new ArrayList<>();
                                    strokeListMap.put(bookPage.ID,strokes);
                                    bookPages.add(bookPage);
                                    if(mAdapter != null){
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    curwritePageIndex = bookPages.size()-1;
                                    mRecyclerView.scrollToPosition(curwritePageIndex);

                                    hashPages.add(bookPage.ID);
                                }
                            }else {

                                // Same page as the last dot: if the user has swiped to another
                                // page, scroll back to the page being written.
                                if(recycleviewIndex != curwritePageIndex){
                                    mRecyclerView.scrollToPosition(curwritePageIndex);
                                }
                            }
                            // insert runs after any new page's list exists, so a pen up on that
                            // page finds its list in strokeListMap.
                            insert(dot);
                        }
                    });
                }

                @Override
                public void onOfflineDataReceive(final Dot dot) {
                    MainPenActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                        }
                    });
                }

                @Override
                public void onFinishedOfflineDown(final boolean isCompleted) {
                    Log.i(TAG, "---------onFinishedOfflineDown--------" + isCompleted);
                    MainPenActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "onFinishedOfflineDown:" + isCompleted, Toast.LENGTH_SHORT).show();

                        }
                    });
                }


                @Override
                public void onOfflineDataNum(final int num) {

                    Log.i(TAG, "---------onOfflineDataNum1--------" + num);
                    MainPenActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                }

                @Override
                public void onReceiveOfflineProgress(final int num) {
                    MainPenActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                }

                @Override
                public void onDownloadOfflineProgress(final int progress) {

                }

                @Override
                public void onReceivePenLED(final byte color) {
                    MainPenActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Log.e(TAG, "receive led is " + color);
                            switch (color) {
                                case 1:
                                    break;
                                case 2:
                                    break;
                                case 4:
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onWriteCmdResult(final int resultCode) {
                    Log.i(TAG, "onWriteCmdResult---------->" + resultCode);
                }

                @Override
                public void onReceiveOIDFormat(long fmt) {
                    MainPenActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };
    /**
     * Tracks the pen link: set by the connect and disconnect broadcasts and read again from the
     * service in onResume.
     */
    boolean isConnected = false;
    /**
     * Builds strokes from the dot sequence. A pen down opens a stroke with the current color and
     * width, each move appends to it, and a pen up appends the last dot and stores the stroke in
     * its page's list. For example, down, move, move, up gives one stroke of four dots and sets
     * dotCount back to 0.
     */
    private void  insert(Dot dot){
        if(dot.type == Dot.DotType.PEN_DOWN){
            mTempStroke = new Stroke(dot.SectionID,dot.OwnerID,dot.BookID,dot.PageID,BluetoothUtils.penColor);
            mTempStroke.thickness = BluetoothUtils.penWidth;
            mTempStroke.add(dot);
            dotCount++;

        }else if(dot.type == Dot.DotType.PEN_MOVE){

            // A move with no open stroke starts a new one in the current color and relabels that
            // dot as PEN_DOWN.
            if (dotCount==0)
            {
                mTempStroke = new Stroke(dot.SectionID,dot.OwnerID,dot.BookID,dot.PageID,BluetoothUtils.penColor);
                dot.type = Dot.DotType.PEN_DOWN;
            }
            mTempStroke.add(dot);
            dotCount++;

        }else if(dot.type == Dot.DotType.PEN_UP){

            // A pen up with no open stroke is dropped, so no empty stroke is stored and the
            // previous stroke is not stored twice.
            if (dotCount == 0) {
                return;
            }

            mTempStroke.add(dot);

            // The key is the four ids joined by underscores: section 1, owner 2, book 3, page 4
            // gives 1_2_3_4. The finished stroke goes into the list stored under that key.
            String key = String.format("%d_%d_%d_%d",dot.SectionID,dot.OwnerID,dot.BookID,dot.PageID);
            ArrayList<Stroke> pageStrokeList =  strokeListMap.get(key);
            pageStrokeList.add(mTempStroke);
            // Resetting the count closes the stroke. mTempStroke is kept until the next pen down
            // replaces it.
            dotCount = 0;

        }

    }

    /*
     *  设备状态改变的广播
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // On connect the pen is asked for its power status, used memory and sensitivity in
            // turn, with 100 ms sleeps between the three requests. Any exception is only printed.
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                isConnected = true;
                changePenIcon(true);

                try {
                    bleManager.getPenPowerStatus();
                    Thread.sleep(100);
                    bleManager.getPenUsedMemory();
                    Thread.sleep(100);
                    bleManager.getPenSensitivityConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.i(TAG,"BroadcastReceiver ACTION_GATT_DISCONNECTED");
                changePenIcon(false);
                isConnected = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown, so it does not sleep during writing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_pen);
        // Views and the adapter are set up before the service is bound. Binding completes later
        // through mServiceConnection, so the dot callback always finds them.
        InitView();

        BluetoothUtils.Init(getApplicationContext());
        // strokeListMap is static, so page lists from an earlier instance are cleared here;
        // bookPages is an instance field and starts empty.
        strokeListMap.clear();
        // bind service
        Intent gattServiceIntent = new Intent(this, BluetoothLEService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // bleManager is set and initialised before the receiver is registered, because the connect
        // broadcast calls it.
        bleManager = PenCommAgent.GetInstance(getApplication());
        bleManager.init();
        registerBroadCast();

        // Pairing or connecting continues in permissionSuccess once this request is granted.
        requestPermission(PERMISSIONS, REQUEST_LOCATION_CODE);
    }

    /*
     * 控件初始化
     */
    private void InitView() {


        // With no bound pen MAC the pen button opens pairing. Otherwise it shows the reconnect
        // dialog when the service reports no link, or the battery dialog when the pen is linked.
        btnSmartPen = (ImageView) findViewById(R.id.ivpen);
        btnSmartPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(BluetoothUtils.mBTMac)) {
                    Intent intent = new Intent(MainPenActivity.this, PenPairActivity.class);
                    startActivityForResult(intent, REQUEST_PENCONNECT_CODE);
                } else {
                    if (!mService.getPenStatus()) {
                        showPenDialog(0);
                    } else {
                        showPenDialog(1);
                    }
                }
            }
        });

        btnSubmit = (TextView) findViewById(R.id.tvsubmit);
        // Shows the end label until the first dot switches it to the submit label.
        btnSubmit.setText(R.string.btn_end);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitHomework();
            }
        });

        mSampleView = new SampleView(this);
        emptyLayout = findViewById(R.id.emptylayout);
        // The empty layout stays visible until the first dot hides it.
        emptyLayout.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycleview);
        // InitViewPager needs mRecyclerView, so it is called after the view is found.
        InitViewPager();

        //init view
        initFloatButton();
    }
    /**
     * Request codes shared by startActivityForResult, requestPermission and the result handlers
     * below.
     */
    private static final int REQUEST_PENCONNECT_CODE = 101;
    private static final int REQUEST_PAGEEDIT_CODE = 102;
    private static final int REQUEST_LOCATION_CODE = 100;
    /**
     * Wires the floating pen menu. A color choice saves the color and redraws the button with the
     * current width. An outer choice sets the width to index+1, so index 0 gives width 1. The
     * page-edit item opens the shown page in the editor.
     */
    private void initFloatButton() {
        button = (PenColorView) findViewById(R.id.button_expandable);
        button.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onExpand() {
            }

            @Override
            public void onCollapse() {

            }

            @Override
            public void onButtonClicked(int index) {
                BluetoothUtils.setPenColor(MainPenActivity.this,PenColorView.colors[index]);
                int penLine = BluetoothUtils.penWidth;
                button.setPenColor(index, penLine);
            }

            @Override
            public void onOutViewClicked(int index) {
                BluetoothUtils.setPenWidth(MainPenActivity.this,index+1);
                button.setPenWidth(index + 1);
            }
        });

        button.outCanClose(true);
        // The saved color and width are applied through post, so this runs later on the main
        // thread. A stored color of 0 or white leaves the button unchanged.
        button.post(new Runnable() {
            @Override
            public void run() {
                int color = BluetoothUtils.getPenColor(MainPenActivity.this);
                int penLine = BluetoothUtils.getPenWidth(MainPenActivity.this);
                if ((color!=0) && (color!=Color.WHITE)){
                    button.setPenColor(button.getColorIndex(color), penLine);
                    button.setPenWidth(penLine);
                }
            }
        });

        button.menu_page_edit.setVisibility(View.VISIBLE);
        button.menu_page_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing written yet, so there is no page to edit
                if (recycleviewIndex < 0 || recycleviewIndex >= bookPages.size()) {
                    return;
                }

                // The page image is saved and the pen link is dropped before the editor opens;
                // onActivityResult reconnects and refreshes when the editor returns.
                mSampleView.saveBitmap();
                mService.disconnect();
                BookPage bookPage = bookPages.get(recycleviewIndex);
                Intent intent = new Intent(MainPenActivity.this, EditNoteActivity.class);
                intent.putExtra("sectionId", bookPage.SectionId);
                intent.putExtra("ownerId", bookPage.OwnerId);
                intent.putExtra("bookcodeId", bookPage.BookcodeId);
                intent.putExtra("page_number", bookPage.Pagenumber);
                startActivityForResult(intent, REQUEST_PAGEEDIT_CODE);
            }
        });

    }

    /*
     *  recyclview Pager paper 适配器
     */
    protected void InitViewPager() {




        //构建recycleview
        LinearLayoutManager layout = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        // A horizontal layout plus the PagerSnapHelper below makes the list act as a pager that
        // settles on one page at a time.
        mRecyclerView.setLayoutManager(layout);

        //设置adapter
        mAdapter = new FragmentsAdapter(getSupportFragmentManager());
        mRecyclerView.setAdapter(mAdapter);
        //设置固定大小
        mRecyclerView.setHasFixedSize(true);
        //绑定
        PagerSnapHelper scrollHelper = new PagerSnapHelper();
        scrollHelper.attachToRecyclerView(mRecyclerView);

        // Both callbacks set recycleviewIndex to the first visible item whenever scrolling is
        // idle; with snapping that is the page on screen.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Programmatic scrollToPosition does not change scroll state, so the shown page
                // is also recorded here after its layout pass.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    recycleviewIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int firstVisibleItem;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    Log.i(TAG,"onScrollStateChanged:"+firstVisibleItem);

                    recycleviewIndex = firstVisibleItem;

                }
            }
        });

    }


    private FragmentsAdapter mAdapter;
    /**
     * Builds one BookNoteFragment per entry of bookPages. Its count and content come straight from
     * bookPages and strokeListMap, so those must be updated before notifyDataSetChanged.
     */
    class FragmentsAdapter extends FragmentStatePagerAdapter
    {
        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position, Fragment.SavedState fragmentSavedState) {

            // Each fragment gets its page's stroke list directly and the page ids through its
            // arguments.
            BookNoteFragment f = new BookNoteFragment();
            Bundle bundle = new Bundle();
            BookPage bookPage = bookPages.get(position);
            ArrayList<Stroke> stroke = strokeListMap.get(bookPage.ID);
            f.setStrokeList(stroke);
            // paper is the 1-based sheet number within the notebook: page number 12 with a start
            // page of 10 gives 12 - 10 + 1 = 3.
            int page = bookPage.Pagenumber - bookPages.get(position).noteInfo.startPageId + 1;
            bundle.putInt("sectionId", bookPage.SectionId);
            bundle.putInt("ownerId", bookPage.OwnerId);
            bundle.putInt("bookcodeId", bookPage.BookcodeId);
            bundle.putInt("page_number", bookPage.Pagenumber);
            bundle.putInt("paper", page);
            f.setArguments(bundle);

            return f;
        }

        @Override
        public void onDestroyItem(int position,Fragment fragment) {

            // Manually manage the destruction of cached fragments
            if (fragment instanceof BookNoteFragment) {
                ((BookNoteFragment) fragment).release();
            }
        }

        @Override
        public int getItemCount() {
            return bookPages.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the activity is already finishing, the service is unbound, disconnected, closed and
        // stopped. mService is then null, so the block below is skipped.
        if (isFinishing()) {
            Log.i(TAG, "---onPause---");
            // Unbind service
            unbindService(mServiceConnection);
            mService.disconnect();
            mService.close();
            mService.stopSelf();
            mService = null;
        }

        // Otherwise the link state is read again. A bound pen that is not linked starts the
        // connecting animation and a connect, and a linked pen gets the connected icon.
        if (mService != null) {
            isConnected = mService.getPenStatus();
            if ((!isConnected) && (!TextUtils.isEmpty(BluetoothUtils.mBTMac))) {
                btnSmartPen.setImageResource(R.drawable.pen_connection);
                // The cast relies on pen_connection being an AnimationDrawable, which is started
                // to show that connecting is in progress.
                AnimationDrawable animationDrawable = (AnimationDrawable) btnSmartPen.getDrawable();
                animationDrawable.start();
                mService.connect(BluetoothUtils.mBTMac);
            }else if (isConnected) {
                changePenIcon(true);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The pen is disconnected through bleManager only when a MAC is bound and the agent
        // reports a link.
        if (bleManager != null &&
                !TextUtils.isEmpty(BluetoothUtils.mBTMac) && bleManager.isConnect())
            bleManager.disconnect(BluetoothUtils.mBTMac);

        destroyBroadCast();
        // The service is stopped as well as unbound, and the reference is then dropped.
        unbindService(mServiceConnection);
        if (mService != null)
            mService.stopSelf();
        mService = null;

        // Empties the shared BitmapUtil cache.
        BitmapUtil.singleInstance().removeAllCache();
    }

    /**
     * Pen agent used for status queries, device scanning and the fallback connect; it is set and
     * initialised in onCreate.
     */
    private PenCommAgent bleManager;

    /*
     *  register receive broadCast
     */
    private void registerBroadCast() {
        // Listens for these action strings by name, but mGattUpdateReceiver acts only on the
        // connect and disconnect actions.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_CONNECTED");
        intentFilter.addAction("ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_DATA_AVAILABLE");
        intentFilter.addAction("RECEVICE_DOT");
        registerReceiver(mGattUpdateReceiver, intentFilter);
    }

    /*
     *  destroy  broadCast
     */
    private void destroyBroadCast() {
        if (mGattUpdateReceiver != null)
            unregisterReceiver(mGattUpdateReceiver);
    }

    /*
     * 改变工具栏的图标
     */
    private void changePenIcon(boolean isConnected) {
        if (isConnected)
            btnSmartPen.setImageResource(R.drawable.pen_connection_selector);
        else
            btnSmartPen.setImageResource(R.drawable.pen_close_selector);
    }

    /*
     * 显示连接
     */
    private void showPenDialog(int itype) {
        // itype 0 is the not-linked case: left reconnects to the bound MAC and right opens
        // pairing. Any other value shows memory and battery: left disconnects, and right
        // disconnects and opens pairing.
        if (itype == 0) {
            DialogUtil.showDialogReBind(MainPenActivity.this, new DialogUtil.MessageDialogListener() {
                @Override
                public void onCancel(DialogInterface dialog, boolean isbtn) {
                }

                @Override
                public void onClickLeft(View v) {
                    btnSmartPen.setImageResource(R.drawable.pen_connection);
                    AnimationDrawable animationDrawable = (AnimationDrawable) btnSmartPen.getDrawable();
                    animationDrawable.start();
                    mService.connect(BluetoothUtils.mBTMac);
                }

                @Override
                public void onClickRight(View v) {
                    Intent intent = new Intent(MainPenActivity.this, PenPairActivity.class);
                    startActivityForResult(intent, REQUEST_PENCONNECT_CODE);
                }
            });
        } else {
            // Free memory is shown as 100 minus the used percentage: 30 used gives "70%".
            String restMem = (100-BluetoothUtils.mUsedMem)+"%";
            String battery = BluetoothUtils.mBattery+"%";
            DialogUtil.showDialogBattery(MainPenActivity.this, new DialogUtil.MessageDialogListener() {
                @Override
                public void onCancel(DialogInterface dialog, boolean isbtn) {
                }

                @Override
                public void onClickLeft(View v) {
                    mService.disconnect();
                }

                @Override
                public void onClickRight(View v) {
                    mService.disconnect();
                    Intent intent = new Intent(MainPenActivity.this, PenPairActivity.class);
                    startActivityForResult(intent, REQUEST_PENCONNECT_CODE);
                }
            }, restMem, battery);
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess( requestCode);
        // Only the permission request made in onCreate continues. Storage is set up first, then
        // either pairing starts or the bound pen is connected.
        if(requestCode == REQUEST_LOCATION_CODE){
            PenDataStorageUtil.Init(this);
            // Get Bind pen mac
            if (TextUtils.isEmpty(BluetoothUtils.mBTMac)) {
                Intent intent = new Intent(this, PenPairActivity.class);
                startActivityForResult(intent, REQUEST_PENCONNECT_CODE);
            } else {

                try {
                    // A scan is started, but its results and errors are only logged; an exception
                    // while starting it is printed.
                    bleManager.FindAllDevices(new BLEScanner.OnBLEScanListener() {
                        @Override
                        public void onScanResult(BluetoothDevice devices, int rssi, byte[] scanRecord) {
                            Log.e(TAG, "devices is " + devices.getAddress());

                        }

                        @Override
                        public void onScanFailed(BLEException err) {
                            Log.e(TAG, err.getMessage());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the service is already bound, connect now. Otherwise check again after 500
                // ms, giving the binding time to finish.
                if (mService != null) {

                    if (!mService.getPenStatus()) {
                        btnSmartPen.setImageResource(R.drawable.pen_connection);
                        AnimationDrawable animationDrawable = (AnimationDrawable) btnSmartPen.getDrawable();
                        animationDrawable.start();
                        mService.connect(BluetoothUtils.mBTMac);
                    } else {
                        changePenIcon(true);
                    }
                } else {

                    // If the service is still missing after the delay, the pen is connected
                    // through bleManager directly.
                    btnSmartPen.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mService != null) {
                                if (!mService.getPenStatus()) {
                                    btnSmartPen.setImageResource(R.drawable.pen_connection);
                                    AnimationDrawable animationDrawable = (AnimationDrawable) btnSmartPen.getDrawable();
                                    animationDrawable.start();
                                    try {
                                        mService.connect(BluetoothUtils.mBTMac);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else {
                                    changePenIcon(true);
                                }
                            } else {
                                bleManager.connect(BluetoothUtils.mBTMac);
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Successfully bind pen
        if (requestCode == REQUEST_PENCONNECT_CODE) {
            // A successful pairing stores the new MAC and connects to it. A cancelled pairing
            // reconnects to the previous MAC if one is bound.
            if (resultCode == Activity.RESULT_OK) {
                // The paired MAC comes back as a string under BluetoothDevice.EXTRA_DEVICE.
                String mac =  data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
                BluetoothUtils.setBindPenMac(this,mac);
                btnSmartPen.setImageResource(R.drawable.pen_connection);
                AnimationDrawable animationDrawable = (AnimationDrawable) btnSmartPen.getDrawable();
                animationDrawable.start();
                mService.connect(mac);
            } else if (!TextUtils.isEmpty(BluetoothUtils.mBTMac)) {

                btnSmartPen.setImageResource(R.drawable.pen_connection);
                AnimationDrawable animationDrawable = (AnimationDrawable) btnSmartPen.getDrawable();
                animationDrawable.start();
                mService.connect(BluetoothUtils.mBTMac);
            }
        }else if(requestCode == REQUEST_PAGEEDIT_CODE){
            // Returning from the editor reconnects the pen that was dropped before editing, then
            // refreshes the drawing view and rebuilds the pages from the current data.
            mService.connect(BluetoothUtils.mBTMac);
            mSampleView.refreshPage();
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /** 生成完整的图像位图 */
    public Bitmap getMBitmap(int childsectionId,int childownerId,int childnoteId,int childpageId) {
        // Delegates to mSampleView, with the page selected by its four ids.
        return  mSampleView.getMBitmap(childsectionId,childownerId,childnoteId,childpageId);
    }


    /**
     * Saves the page images. If anything was written, it copies each existing page image to its
     * save path and returns the paths that copied with RESULT_OK. With no dots, or with no file
     * copied, it returns RESULT_CANCELED, and the activity finishes in every case.
     */
    private void submitHomework(){

        // Images are saved before the loop checks whether each page's image file exists.
        mSampleView.saveBitmap();

        if(hsaReceivedDot) {

            ArrayList<String> filepaths = new ArrayList<>();
            for (BookPage bookPage : bookPages) {

                File imagefile = new File(bookPage.imagePath);
                if (imagefile.exists()) {

                    if (PenDataStorageUtil.copyFile(bookPage.imagePath, bookPage.imageSavePath)) {

                        filepaths.add(bookPage.imageSavePath);
                        Log.i(TAG, bookPage.imageSavePath);
                    }
                }
            }

            if (filepaths.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("filelist", filepaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
        }

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With nothing written, back simply closes. Otherwise a dialog offers to submit (left) or
        // to leave without submitting (right, RESULT_CANCELED). The dialog can be dismissed, which
        // keeps the screen open.
        if(!hsaReceivedDot){
            finish();
        }else{
            DialogUtil.showMessageDialog(MainPenActivity.this, "同学！你有作业未提交哦?", new DialogUtil.MessageDialogListener() {
                @Override
                public void onCancel(DialogInterface dialog, boolean isbtn) {

                }

                @Override
                public void onClickLeft(View v) {
                    // 提交作业
                    submitHomework();
                }

                @Override
                public void onClickRight(View v) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }, "提交作业", "结束(不提交)", false).setCancelable(true);
        }

    }
}
