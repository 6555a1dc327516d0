/*
 * Shows one category's articles in a RecyclerView, backed by a local database that is topped up
 * from the network. onCreateView reads the category and image from the arguments, builds the list
 * and asks the server for the newest page. Each server result is written to the database and read
 * back through requestDataFromDB, which refills the shared articles list on the main thread and
 * notifies the adapter. After a first fetch that returns rows, fetchLatestIds sends the lowest
 * stored id to the server and records any returned ids that are not yet stored. Reaching the end
 * of the list runs loadMoreData, which fetches articles for ids from fetchLatestEmptyIds and, once
 * that returns none, pages back from the lowest stored id; swipe-to-refresh repeats the first
 * fetch.
 */
package letest.punchang.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import letest.punchang.MyApplication;
import letest.punchang.R;
import letest.punchang.adapter.TodayWordAdapter;
import letest.punchang.model.commonpojo.CommonModel;
import letest.punchang.utils.Logger;
import letest.punchang.utils.NetworkUtil;
import letest.punchang.utils.SupportUtil;
import letest.punchang.utils.TaskRunner;

public class AstrologicalFragment extends Fragment implements TodayWordAdapter.OnLoadMore, TodayWordAdapter.OnClick,
        SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "TodayWordFragment";
    private RecyclerView recyclerView;
    private Activity activity;
    private TodayWordAdapter adapter;
    private View view, llNoData, viewLoadMore;
    private TextView tvNoData;
    private ArrayList<CommonModel> articles = new ArrayList<>();
    /**
     * Cleared when a load-more request comes back empty, which stops later loadMoreData calls. Set
     * again whenever a page returns rows.
     */
    private boolean canLoadMore = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True until the first fetch finishes, fails or is skipped for being offline. While it is
     * true, an empty read leaves the no-data text hidden, so the text does not appear before the
     * server has answered.
     */
    private boolean isFirstHit = true;
    private int catId = 0;
    /**
     * One-element array holding catId as a string, passed to every database helper query for this
     * category. A cat_id of 7 gives {"7"}. With no arguments it stays {null}.
     */
    private String[] query = new String[1];
    private int imageRes = 0;
    private OnFragmentInteractionListener mListener;
    /**
     * Once handleIds sees no ids, this turns false and never turns true again. From then on, every
     * load-more skips the id lookup's result and pages back from the lowest stored id.
     */
    private boolean isMoreIds = true;

    public AstrologicalFragment() {
    }

    public static AstrologicalFragment newInstance() {
        return new AstrologicalFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException that
        // names the context.
        if (context instanceof OnFragmentInteractionListener)
            mListener = (OnFragmentInteractionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Logger.e(TAG ,"onCreate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initDataFromArg sets catId and imageRes before setupList hands them
        // to the adapter, and initViews finds recyclerView before setupList attaches the adapter
        // to it.
        view = inflater.inflate(R.layout.fragment_astrological, container, false);
        activity = getActivity();
        Logger.e(TAG ,"onActivityCreated");
        initDataFromArg();
        initViews();
        setupList();
        fetchLatestData();

        return view;
    }

    private void initDataFromArg() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            catId = bundle.getInt("cat_id");
            imageRes = bundle.getInt("image_res", 0);
            // A missing cat_id reads as 0, so query becomes {"0"}.
            query[0] = catId + "";
        }
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        llNoData = view.findViewById(R.id.ll_no_data);
        viewLoadMore = view.findViewById(R.id.ll_load_more);
    }

    // fetch the latest content from the server, or fall back to the database when offline
    private void fetchLatestData() {
        if (!SupportUtil.isNotConnected(activity)) {
            NetworkUtil.getPreviousContentCatId(catId, 999999999L, hashCode(), new TypeToken<List<CommonModel>>() {
            }.getType(), new NetworkUtil.OnNetworkCall<List<CommonModel>>() {
                @Override
                public void onFailure() {
                    try {
                        // The UI callbacks touch views, so they are skipped if onCreateView has
                        // not yet set activity and view.
                        if (activity != null && view != null) {
                            isFirstHit = false;
                            if (articles.size() > 0)
                                llNoData.setVisibility(View.GONE);

                            swipeRefreshLayout.setRefreshing(false);
                            // Re-read now that isFirstHit is cleared, so an empty list shows its no-data text.
                            requestDataFromDB(null);
                            Logger.e(TAG, "onError Called");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(List<CommonModel> data) {
                    // An empty list follows the same path as a failure in the else branch.
                    // fetchLatestIds runs only after a page that returned rows.
                    if (activity != null && view != null && data.size() > 0) {
                        printLog("API Finish");
                        isFirstHit = false;
                        swipeRefreshLayout.setRefreshing(false);
                        requestDataFromDB(data);
                        Logger.e(TAG, "onCompleted Called;");
                        swipeRefreshLayout.setRefreshing(false);
                        fetchLatestIds();
                    } else {
                        try {
                            if (activity != null && view != null) {
                                isFirstHit = false;
                                if (articles != null && articles.size() > 0)
                                    llNoData.setVisibility(View.GONE);

                                swipeRefreshLayout.setRefreshing(false);
                                requestDataFromDB(null);
                                Logger.e(TAG, "onError Called");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Offline, isFirstHit is cleared straight away, so an empty database shows "No
            // Internet" instead of waiting.
            isFirstHit = false;
            swipeRefreshLayout.setRefreshing(false);
            requestDataFromDB(null);
        }
    }

    private void fetchLatestIds() {
        if (query != null && query.length > 0) {
            // The lowest id is read on a background thread and its result is passed to
            // onLowestIdFetched.
            TaskRunner.getInstance().executeAsync(() -> getLowestContentId(), (lowestIdFetched) -> onLowestIdFetched(lowestIdFetched));
        }
    }

    private Integer getLowestContentId() throws Exception {
        return MyApplication.getInstance().getDbHelper().fetchLowestContentId(query);
    }

    private void onLowestIdFetched(Integer lowestId) {
        fetchLatestIdFromServer(lowestId);
    }

    private void fetchLatestIdFromServer(Integer lowestId) {
        // An empty table gives a null lowest id, which is sent as 0.
        NetworkUtil.getLatest500IdByCatId(catId, lowestId == null ? 0L : lowestId, hashCode(),
                new TypeToken<List<CommonModel>>() {
                }.getType(), new NetworkUtil.OnNetworkCall<List<CommonModel>>() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onResponse(List<CommonModel> list) {
                        // Failures and empty lists are ignored. Even on success the screen is not
                        // refreshed, because requestAsyncInsert only writes ids.
                        if (list != null && list.size() > 0) {
                            requestAsyncInsert(list);
                        }
                    }
                });
    }

    //load data onCreate
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e(TAG ,"onActivityCreated");
        // onCreateView has already started the network fetch, so this read shows any cached rows
        // while that request is in flight. isFirstHit is still true at this point, so an empty
        // database does not yet show the no-data text.
        if (articles.size() == 0) requestDataFromDB(null);
        else llNoData.setVisibility(View.GONE);
    }

    /**
     * Passing null only re-reads the database into articles; a non-null list is inserted first, in
     * the same database call, so the read sees the new rows.
     */
    private void requestDataFromDB(final List<CommonModel> data) {
        final ArrayList<CommonModel> rows = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                MyApplication.getInstance().getDbHelper().callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (data != null) {
                            MyApplication.getInstance().getDbHelper().insertArticle(data);
                        }
                        // The rows are read into a list of this call's own; articles, which the
                        // adapter shows, changes only on the main thread in onComplete.
                        MyApplication.getInstance().getDbHelper().fetchHomeData(true, rows, query);
                        return null;
                    }
                });


                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // An empty read leaves the current articles in place, so a failed or empty refresh
                // does not blank the list.
                if (rows.size() > 0) {
                    articles.clear();
                    articles.addAll(rows);
                }
                if (articles.size() > 0) {
                    llNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    if (!isFirstHit) {
                        // Shown only after the first fetch has settled. The progress bar is hidden
                        // at the same moment, so the text replaces the loading indicator.
                        getTvNoData().setVisibility(View.VISIBLE);
                        setTvNoData();
                        view.findViewById(R.id.player_progressbar).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setupList() {
        // The adapter keeps a reference to articles, so requestDataFromDB fills it and calls
        // notifyDataSetChanged instead of passing a new list.
        adapter = new TodayWordAdapter(getActivity(), articles, imageRes, this, this,catId);
        recyclerView.setAdapter(adapter);
    }

    private void loadMoreData() {
        // viewLoadMore is visible while a load-more request is running, so this check blocks
        // overlapping requests. Every network callback below hides it again.
        if (viewLoadMore.getVisibility() == View.GONE && canLoadMore) {
            TaskRunner.getInstance().executeAsync(() -> getLatestEmptyIds(), (latestEmptyIds) -> onLatestEmptyIds(latestEmptyIds));
        }
    }

    private String[] getLatestEmptyIds() throws Exception {
        return MyApplication.getInstance().getDbHelper().fetchLatestEmptyIds(query);
    }

    private void onLatestEmptyIds(String[] ids) {
        handleIds(ids);
    }

    private Integer getLowestIdFromDb() throws Exception {
        return MyApplication.getInstance().getDbHelper().fetchLowestContentId(query);
    }

    private void fetchArticleForLowestId(Integer lowestId) {
        fetchArticleForCat(lowestId);
    }

    private void handleIds(String[] ids) {
        // Articles are fetched by id while fetchLatestEmptyIds returns ids and isMoreIds is true.
        // Otherwise it falls back to paging from the lowest stored id.
        if (ids != null && ids.length > 0 && isMoreIds) {
            fetchArticleForId(ids);
        } else {
            isMoreIds = false;
            TaskRunner.getInstance().executeAsync(() -> getLowestIdFromDb(), (lowestId) -> fetchArticleForLowestId(lowestId));
        }

        // Shown synchronously as soon as the request starts, before either background read or
        // network call completes.
        viewLoadMore.setVisibility(View.VISIBLE);
    }

    private void fetchArticleForId(String[] ids) {
        Logger.e("TodayWOrdFragmentsIDS", "" + Arrays.toString(ids));
        // The ids are sent as one string built by Arrays.toString, so {"12","15"} is sent as "[12,
        // 15]".
        NetworkUtil.getArticleForIds(Arrays.toString(ids), hashCode(), new TypeToken<List<CommonModel>>() {
        }.getType(), new NetworkUtil.OnNetworkCall<List<CommonModel>>() {
            @Override
            public void onFailure() {
                Logger.e(TAG, "onError Called");
                viewLoadMore.setVisibility(View.GONE);
                if (articles.size() > 0)
                    llNoData.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(List<CommonModel> data) {
                viewLoadMore.setVisibility(View.GONE);
                if (data != null && data.size() > 0) {
                    canLoadMore = true;
                    requestDataFromDB(data);
                } else {
                    // An empty answer means the category has nothing more to give, so load-more
                    // stops until a later page returns rows.
                    canLoadMore = false;
                    Logger.e(TAG, "onError Called");
                    if (articles.size() > 0)
                        llNoData.setVisibility(View.GONE);
                }
            }
        });
    }

    private void fetchArticleForCat(int lowestId) {
        // Asks for the page that comes before lowestId. Results are inserted and re-read through
        // requestDataFromDB, the same way as the first fetch.
        NetworkUtil.getPreviousContentCatId(catId, lowestId, hashCode(), new TypeToken<List<CommonModel>>() {
        }.getType(), new NetworkUtil.OnNetworkCall<List<CommonModel>>() {
            @Override
            public void onFailure() {
                viewLoadMore.setVisibility(View.GONE);
                if (articles.size() > 0)
                    llNoData.setVisibility(View.GONE);

            }

            @Override
            public void onResponse(List<CommonModel> data) {
                viewLoadMore.setVisibility(View.GONE);
                if (data != null && data.size() > 0) {
                    canLoadMore = true;
                    requestDataFromDB(data);
                } else {
                    canLoadMore = false;
                    if (articles.size() > 0)
                        llNoData.setVisibility(View.GONE);
                }
            }
        });
    }

    public TextView getTvNoData() {
        // The view is looked up once and then cached. The method returns null until onCreateView
        // has inflated the layout.
        if (tvNoData == null && view != null) tvNoData = view.findViewById(R.id.tv_no_data);
        return tvNoData;
    }

    private void setTvNoData() {
        if (getTvNoData() != null && activity != null)
            getTvNoData().setText(SupportUtil.isNotConnected(activity) ? "No Internet" : "No Data");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCustomLoadMore() {
        loadMoreData();
    }

    @Override
    public void onCustomItemClick(int position) {
    }

    @Override
    public void onRefresh() {
        fetchLatestData();
    }

    public void onButtonPressed(Uri uri) {
        // This does nothing after onDetach has cleared the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void printLog(String text) {
        Log.e(getClass().getSimpleName(), text);
    }

    private void requestAsyncInsert(List<CommonModel> commonModels) {

        // No completion callback is given, so the insert runs in the background and the list on
        // screen stays unchanged.
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                MyApplication.getInstance().getDbHelper().callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        // The stored ids are read once, before the loop, and are not updated
                        // inside it. If the incoming list holds the same new id twice,
                        // insertOnlyIds is called for each copy.
                        ArrayList<Integer> insertIds = MyApplication.getInstance().getDbHelper().getInsertIds();

                        for (CommonModel model : commonModels) {
                            if (!insertIds.contains(model.getId())) {
                                MyApplication.getInstance().getDbHelper().insertOnlyIds(model);

                            }
                        }

                        return null;
                    }
                });


                return null;
            }
        });
    }
}
