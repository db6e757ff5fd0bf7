/*
 * Keeps the mock-exam filter state in memory: mParams maps a filter kind (0 area, 1 grade, 2
 * category, 3 status) to the chosen ConditionDetailEntity, and the nested MemoryConditionCache
 * holds each kind's list scroll and select positions, plus the current side tab under key 4. The
 * option lists come from the network once and stay in a static field, so later requests get the
 * cached copy. Selections are saved to preferences as JSON, and syncConditionToMemory turns each
 * saved id back into a list index so the side lists can restore their positions. That sync reads
 * the option lists, so it runs after a fetch has stored them.
 */
package com.ixnevel.mockexam.ui.mockexam.filter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ixnevel.corelib.core.network.Api;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter.MockFilterEntity;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.ixnevel.corelib.utils.XSSpUtil;
import com.ixnevel.mockexam.R;
import com.singsound.mrouter.core.BuildConfigs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模考筛选条件缓存
 * <p>
 * 优先使用内存中的筛选条件，内存中没有时再进行网络数据请求
 */
public class FilterConditionCache {
    /**
     * Created eagerly when the class loads; the static helpers such as resetCache and
     * getConditionTxt always go through this instance.
     */
    private static FilterConditionCache instance = new FilterConditionCache();

    /**
     * key: 筛选条件类型
     * value: 专项内容的Params
     */
    private SparseArray<ConditionDetailEntity> mParams;

    /**
     * Static, so it is shared by all instances. It is null until the first fetch stores the option
     * lists, and resetCache sets it back to null. syncSelectPosition reads it without a null
     * check, so it must be set before any selection is synced.
     */
    private static MockFilterEntity sConditionEntity;

    public FilterConditionCache() {
        mParams = new SparseArray<>();
    }

    /**
     * Clears the option lists, the position cache and the selections, but leaves the JSON saved in
     * preferences alone, so a later reload can bring the selections back.
     */
    public static void resetCache() {
        sConditionEntity = null;
        MemoryConditionCache.getSingleInstance().reset();
        FilterConditionCache.getSingleInstance().reset();
    }

    public static FilterConditionCache getSingleInstance() {
        return instance;
    }

    /**
     * 获取筛选条件文本
     *
     * @return String[]
     */
    @NonNull
    public static String[] getConditionTxt() {
        // Order is area, grade, category; the status text is not part of this array.
        return new String[]{FilterConditionCache.getSingleInstance().getFilterAreaText(), FilterConditionCache.getSingleInstance().getFilterGradeText(), FilterConditionCache.getSingleInstance().getFilterTypeText()};
    }

    public void saveConditionDetail(int selectPosition, ConditionDetailEntity entity) {
        // The key is the filter kind 0 to 3, which getFilterTxt and getFilterParams read back; a
        // second save for the same kind replaces the first.
        mParams.put(selectPosition, entity);
    }

    public void reset() {
        mParams.clear();
    }

    private String getFilterTxt(int type) {
        ConditionDetailEntity entity = mParams.get(type);
        // A missing entry or id 0 means "all", so the matching "all" title is shown; for example,
        // no grade entry gives the "all grades" text. type must be 0 to 3 to index this array.
        if (entity == null || entity.id == 0) {
            String[] _titles = new String[]{XSResourceUtil.getString(R.string.txt_filter_all_mock_exam), XSResourceUtil.getString(R.string.txt_filter_all_grade), XSResourceUtil.getString(R.string.txt_filter_all_category), XSResourceUtil.getString(R.string.txt_filter_all_status)};
            return _titles[type];
        }
        return entity.txt;
    }

    /**
     * 根据侧边Tabs来进行筛选条件的筛选
     *
     * @param type 侧边Tab的位置
     */
    private void syncSelectPosition(int type, int value) {
        // Each case finds the first option whose value equals the saved id and stores its index as
        // both scroll and select position. For example, grade values [0, 7, 8] and id 8 give
        // Condition(2, 2). If no value matches, nothing is stored and getCondition later yields
        // its (0, 0) default.
        switch (type) {
            case 0:
                List<MockFilterEntity.AreaBean> areas = sConditionEntity.getArea();
                int areaSize = areas.size();
                for (int i = 0; i < areaSize; i++) {
                    MockFilterEntity.AreaBean bean = areas.get(i);
                    if (bean.getValue() == value) {
                        saveCondition(0, i, i);
                        break;
                    }
                }
                break;
            case 1:
                List<MockFilterEntity.GradeBean> grades = sConditionEntity.getGrade();
                int gradeSize = grades.size();
                for (int i = 0; i < gradeSize; i++) {
                    MockFilterEntity.GradeBean bean = grades.get(i);
                    if (bean.getValue() == value) {
                        saveCondition(1, i, i);
                        break;
                    }
                }
                break;
            case 2:
                List<MockFilterEntity.TypeBean> types = sConditionEntity.getType();
                int typeSize = types.size();
                for (int i = 0; i < typeSize; i++) {
                    MockFilterEntity.TypeBean typeBean = types.get(i);
                    if (typeBean.getValue() == value) {
                        saveCondition(2, i, i);
                        break;
                    }
                }
                break;
            case 3:
                List<MockFilterEntity.StatusBean> statusBeans = sConditionEntity.getStatus();
                int statusBeanSize = statusBeans.size();
                for (int i = 0; i < statusBeanSize; i++) {
                    MockFilterEntity.StatusBean bean = statusBeans.get(i);
                    if (bean.getValue() == value) {
                        saveCondition(3, i, i);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * 存储缓存到磁盘
     */
    public void saveDiskCondition() {
        Gson gson = new Gson();
        // Keeps only the selected entities per filter kind; the positions held in
        // MemoryConditionCache are not written and are rebuilt on load.
        String toJson = gson.toJson(mParams);
        XSSpUtil.getSingleInstance().putString("mock_filter_key", toJson);
    }

    /**
     * 从磁盘加载缓存
     */
    public void loadDiskCondition() {
        Gson gson = new Gson();
        String res = XSSpUtil.getSingleInstance().getString("mock_filter_key");
        // An empty or missing value loads nothing, and entries already in mParams stay as they
        // are; reload clears them first.
        if (!TextUtils.isEmpty(res)) {
            SparseArray sparseArray = gson.fromJson(res, SparseArray.class);
            if (sparseArray != null) {
                int size = sparseArray.size();
                for (int i = 0; i < size; i++) {
                    int key = sparseArray.keyAt(i);
                    Object o = sparseArray.get(key);
                    // Gson turns untyped objects into LinkedTreeMap, so only those values are
                    // rebuilt into entities; any other value is skipped.
                    if (o instanceof LinkedTreeMap) {
                        //noinspection rawtypes
                        LinkedTreeMap map = (LinkedTreeMap) o;
                        ConditionDetailEntity entity = new ConditionDetailEntity();
                        // Gson reads JSON numbers in an untyped map as Double, so the id is
                        // rounded back to int; for example, 12.0 becomes 12.
                        entity.id = (int) Math.round((double) map.get("id"));
                        entity.isSelected = (boolean) map.get("isSelected");
                        entity.txt = (String) map.get("txt");
                        mParams.put(key, entity);
                    }
                }
            }
        }
    }

    private void syncDiskToMemory() {
        // Any exception while loading is dropped. Entries put before the failure remain, and the
        // sync below still runs over them.
        try {
            loadDiskCondition();
        } catch (Exception e) {
        }
        syncConditionToMemory();
    }

    /**
     * Order matters: both caches are cleared first so the disk state is not merged with stale
     * selections. Then the loaded ids are mapped to list positions, which needs sConditionEntity
     * whenever anything was loaded.
     */
    public void reload() {
        reset();
        MemoryConditionCache.getSingleInstance().reset();
        syncDiskToMemory();
    }

    /**
     * 同步侧边Tabs数据到内存
     */
    public void syncConditionToMemory() {
        // Only keys 0 to 3 are synced; the default branch skips any other key.
        int size = mParams.size();
        for (int i = 0; i < size; i++) {
            int key = mParams.keyAt(i);
            ConditionDetailEntity entity = mParams.get(key);
            switch (key) {
                case 0:
                    syncSelectPosition(0, entity.id);
                    break;
                case 1:
                    syncSelectPosition(1, entity.id);
                    break;
                case 2:
                    syncSelectPosition(2, entity.id);
                    break;
                case 3:
                    syncSelectPosition(3, entity.id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取区域 文本
     */
    public String getFilterAreaText() {
        return getFilterTxt(0);
    }

    /**
     * 获取年级 文本
     */
    public String getFilterGradeText() {
        return getFilterTxt(1);
    }

    /**
     * 获取种类 文本
     */
    public String getFilterTypeText() {
        return getFilterTxt(2);
    }

    /**
     * 获取模拟考试的状态
     */
    public String getFilterStatusText() {
        return getFilterTxt(3);
    }

    /**
     * 获取所有侧边被选中的条件id
     */
    public Map<String, String> getFilterParams() {
        // Builds the request parameters from the selected ids. Any kind with no selection gets
        // "0", the same id getFilterTxt treats as "all". For example, with only grade 7 chosen the
        // result is area 0, type 0, grade 7, status 0.
        Map<String, String> map = new HashMap<>();
        int size = mParams.size();
        String area = "area";
        String type = "type";
        String grade = "grade";
        String status = "status";
        for (int i = 0; i < size; i++) {
            int key = mParams.keyAt(i);
            ConditionDetailEntity entity = mParams.get(key);
            switch (key) {
                case 0:
                    map.put(area, String.valueOf(entity.id));
                    break;
                case 1:
                    map.put(grade, String.valueOf(entity.id));
                    break;
                case 2:
                    map.put(type, String.valueOf(entity.id));
                    break;
                case 3:
                    map.put(status, String.valueOf(entity.id));
                    break;
                default:
                    break;
            }
        }

        if (!map.containsKey(area)) {
            map.put(area, "0");
        }
        if (!map.containsKey(type)) {
            map.put(type, "0");
        }
        if (!map.containsKey(grade)) {
            map.put(grade, "0");
        }
        if (!map.containsKey(status)) {
            map.put(status, "0");
        }

        return map;
    }

    /**
     * 模考筛选条件
     */
    public void getConditionData(XSObserver<MockFilterEntity> xsObserver) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access-token", BuildConfigs.getInstance().getAccessToken());
        // The network branch runs on the io scheduler. Its map stores the fetched lists in the
        // static field, then rebuilds positions from disk on that background thread, before
        // delivery moves to the main thread.
        Observable<MockFilterEntity> netMockObservable = Api.instance().getMockExamService().getMockExamCondition(params).subscribeOn(Schedulers.io()).map(new Function<BaseEntity<MockFilterEntity>, MockFilterEntity>() {
            @Override
            public MockFilterEntity apply(BaseEntity<MockFilterEntity> baseEntity) throws Exception {
                if (baseEntity == null) {
                    return null;
                }
                MockFilterEntity data = baseEntity.data;
                sConditionEntity = data;
                syncDiskToMemory();
                return data;
            }
        }).observeOn(AndroidSchedulers.mainThread());

        // Emits the cached option lists when present, then completes; when the field is null it
        // only completes, so concat moves on to the network branch.
        Observable<MockFilterEntity> tObservable = Observable.create(new ObservableOnSubscribe<MockFilterEntity>() {
            @Override
            public void subscribe(ObservableEmitter<MockFilterEntity> emitter) throws Exception {
                if (sConditionEntity != null) {
                    emitter.onNext(sConditionEntity);
                }
                emitter.onComplete();
            }
        });
        // concat subscribes to the network branch only after the cached source completes, and
        // firstElement takes the first item and disposes the rest. A request is therefore made
        // only when nothing is cached.
        Observable.concat(tObservable, netMockObservable).firstElement().toObservable().subscribe(new XSObserver<MockFilterEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                xsObserver.onSubscribe(d);
            }

            @Override
            public void onNext(MockFilterEntity mockFilterEntity) {
                // Stores a non-null result, then always forwards the static field, so the caller
                // gets the cached lists even if the emitted value was null.
                if (mockFilterEntity != null) {
                    sConditionEntity = mockFilterEntity;
                }
                xsObserver.onNext(sConditionEntity);
            }

            @Override
            public void onError(Throwable e) {
                xsObserver.onError(e);
            }

            @Override
            public void onComplete() {
                xsObserver.onComplete();
            }
        });
    }

    public int getSelectCondition() {
        // Key 4 stores the current side tab in selectPosition. getCondition returns a (0, 0)
        // default when nothing is stored, so with no saved tab the result is 0, the area tab.
        MemoryConditionCache.Condition condition = getCondition(MemoryConditionCache.TYPE_SELECT_CONDITION);
        int v = 0;
        if (condition != null) {
            v = condition.selectPosition;
        }
        return v;
    }

    public void saveSelectCondition(int position) {
        // Only selectPosition carries meaning for the tab entry; scroll is fixed at 0.
        saveCondition(MemoryConditionCache.TYPE_SELECT_CONDITION, 0, position);
    }

    /**
     * 保存侧边Tabs的内容
     */
    public void saveScrollConditionDetail(int scrollPosition) {
        // Works on the position entry of the tab that is currently selected.
        int type = getSelectCondition();
        MemoryConditionCache.Condition condition = getCondition(type);
        if (condition == null) {
            condition = MemoryConditionCache.create(scrollPosition, 0);
        }
        condition.scrollPosition = scrollPosition;
        // getCondition may return a new default object that is not in the map, so the changed
        // condition has to be saved back.
        saveCondition(type, condition);
    }

    /**
     * 保存侧边列表内容
     */
    public void saveSelectConditionDetail(int selectPosition) {
        // As above, this updates the entry of the current tab, keeping its stored scroll position.
        int type = getSelectCondition();
        MemoryConditionCache.Condition condition = getCondition(type);
        if (condition == null) {
            condition = MemoryConditionCache.create(0, 1);
        }
        condition.selectPosition = selectPosition;
        // Saved again because a default condition returned by getCondition is not stored in the
        // map.
        saveCondition(type, condition);
    }

    /**
     * 缓存筛选条件
     */
    void saveCondition(int type, int scrollPosition, int selectPosition) {
        // Always stores a new Condition, replacing any earlier entry for this type.
        MemoryConditionCache.getSingleInstance().saveCondition(type, MemoryConditionCache.create(scrollPosition, selectPosition));
    }

    void saveCondition(int type, MemoryConditionCache.Condition condition) {
        MemoryConditionCache.getSingleInstance().saveCondition(type, condition);
    }

    /**
     * 获取缓存中的筛选条件
     */
    public MemoryConditionCache.Condition getCondition(int type) {
        return MemoryConditionCache.getSingleInstance().getCondition(type);
    }


    /**
     * 模考的筛选条件缓存
     */
    static class MemoryConditionCache {
        /**
         * Keys 0 to 3 match the filter kinds used as keys in mParams; key 4 holds the selected
         * side tab.
         */
        private static final int TYPE_AREA = 0;
        private static final int TYPE_GRADE = 1;
        private static final int TYPE_CATEGORY = 2;
        public static final int TYPE_STATUS = 3;
        private static final int TYPE_SELECT_CONDITION = 4;

        static MemoryConditionCache instance = new MemoryConditionCache();
        private final SparseArray<Condition> mMap;

        public static MemoryConditionCache getSingleInstance() {
            return instance;
        }

        public static Condition create(int scrollPosition, int selectPosition) {
            return new Condition(scrollPosition, selectPosition);
        }

        public MemoryConditionCache() {
            mMap = new SparseArray<>();
        }

        public void reset() {
            mMap.clear();
        }

        void saveCondition(int type, Condition condition) {
            mMap.put(type, condition);
        }

        Condition getCondition(int type) {
            // A missing type yields a new (0, 0) condition that is not put into the map, so
            // callers must save it to keep changes.
            Condition condition = mMap.get(type);
            if (condition == null) {
                condition = create(0, 0);
            }
            return condition;
        }

        /**
         * Mutable holder: callers change its fields and then save it under a type key.
         */
        static class Condition {
            int scrollPosition;
            int selectPosition;

            Condition(int scrollPosition, int selectPosition) {
                this.scrollPosition = scrollPosition;
                this.selectPosition = selectPosition;
            }
        }
    }

}
