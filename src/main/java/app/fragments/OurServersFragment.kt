/*
 * Shows a horizontal news carousel and a vertical server list. Each is first filled from JSON
 * cached in preferences or, when no cache exists, from a bundled asset, then refreshed from the
 * network. onCreateView restores the news panel's collapsed or expanded state and calls
 * loadNewsData, which leads to loadOnlineData and then fetchOnline; only a successful server-list
 * response goes on to fetchNews. Each data set is copied into ConfigLauncher arrays and into
 * parallel lists handed to a newly built adapter, and each successful response is saved as the
 * cache for the next start. Both requests share one retry counter.
 */
package app.fragments

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.NewsAdapter
import app.adapters.ServerAdapter
import app.config.ConfigPrefs
import app.network.ApiClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrovan.activity.HomeActivity
import com.welrovan.config.ConfigLauncher
import com.welrovan.network.models.NewsModel
import com.welrovan.network.models.OnlineModel
import com.rockstargames.samp.R
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Must be hosted by HomeActivity: the nullable casts in the callbacks let a null activity through
 * but throw for a host of any other type.
 */
class OurServersFragment : Fragment() {

    /**
     * Set in onCreateView. It supplies the Retrofit services used by fetchNews and fetchOnline, so
     * neither may run before the view is created.
     */
    lateinit var apiManager: ApiClient

    /**
     * Parallel lists where index i of each describes the same server. ServerAdapter receives these
     * list objects themselves, and fetchOnline clears and refills them before binding a new
     * adapter.
     */
    lateinit var onlineNames: ArrayList<String>
    lateinit var onlinePlayerCounts: ArrayList<Int>
    lateinit var onlineMaxCounts: ArrayList<Int>
    lateinit var onlineBonuses: ArrayList<Int>

    /**
     * Parallel lists for news cards, indexed alike and passed as they are to NewsAdapter.
     * loadNewsData appends to them, and fetchNews clears and refills them.
     */
    lateinit var newsImageList: ArrayList<String>
    lateinit var newsTitleList: ArrayList<String>
    lateinit var newsDescList: ArrayList<String>
    lateinit var newsButtonList: ArrayList<String>
    lateinit var newsLinkList: ArrayList<String>

    /**
     * Replaced with a new instance on every load or refresh rather than updated in place.
     */
    var onlineAdapter: ServerAdapter? = null
    var newsAdapter: NewsAdapter? = null

    lateinit var serversList: RecyclerView
    lateinit var newsList: RecyclerView

    lateinit var newsContainer: FrameLayout
    lateinit var newsArrow: ImageView

    // 1 = news panel collapsed, 2 = news panel expanded
    var newsOpenState      = 0
    /**
     * Shared by both requests: 0 allows one retry and 1 blocks further ones. It starts at 0 so the
     * first fetchOnline may retry once, and a successful online bind resets it to 0 for fetchNews.
     */
    var retryCount     = 0

    @Suppress("UNUSED_EXPRESSION")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val inflatedView = inflater.inflate(R.layout.fragment_our_servers, container, false)

        apiManager = ApiClient.getInstance(this.requireContext())

        serversList = inflatedView.findViewById(R.id.rvServers)
        newsList = inflatedView.findViewById(R.id.rvNews)

        val llNews = inflatedView.findViewById<LinearLayout>(R.id.llNews)

        newsContainer = inflatedView.findViewById(R.id.elNews)
        newsArrow = inflatedView.findViewById(R.id.ivNewsArrowUp)

        newsImageList = ArrayList()
        newsTitleList = ArrayList()
        newsDescList = ArrayList()
        newsButtonList = ArrayList()
        newsLinkList = ArrayList()

        onlineNames = ArrayList()
        onlinePlayerCounts = ArrayList()
        onlineMaxCounts = ArrayList()
        onlineBonuses = ArrayList()

        // A stored 0 is handled like 2 and rewritten as 2, so the panel opens expanded; 1 and 2
        // are kept as they are. Any other value leaves newsOpenState at 0, and updateNewsPanel
        // then returns without touching the panel or the arrow.
        val newsOpenPrefs = ConfigPrefs().getInt(this.requireContext(), "news_open")

        if(newsOpenPrefs == 0) {

            newsOpenState = 2
            ConfigPrefs().putInt(this.requireContext(), "news_open", 2)

            // Not animated here: at creation the panel only switches visibility, and the arrow is
            // set directly.
            updateNewsPanel(false)

        } else if (newsOpenPrefs == 1) {

            newsOpenState = 1
            ConfigPrefs().putInt(this.requireContext(), "news_open", 1)

            updateNewsPanel(false)

        } else if (newsOpenPrefs == 2) {

            newsOpenState = 2
            ConfigPrefs().putInt(this.requireContext(), "news_open", 2)

            updateNewsPanel(false)

        }

        // The whole news header row takes the tap, not only the arrow.
        llNews.setOnClickListener { view -> onNewsArrowClick(view) }

        // Starts the load chain: cached or bundled news, then cached or bundled servers, then the
        // network refresh.
        loadNewsData()

        return inflatedView
    }

    /**
     * Flips 1 to 2 or 2 to 1 and saves the new value before animating. With state 0 nothing flips
     * and updateNewsPanel returns early, so taps change nothing.
     */
    private fun onNewsArrowClick(view: View)
    {

        if (newsOpenState == 1) {

            newsOpenState = 2
            ConfigPrefs().putInt(this.requireContext(), "news_open", 2)

        } else if (newsOpenState == 2) {

            newsOpenState = 1
            ConfigPrefs().putInt(this.requireContext(), "news_open", 1)

        }

        updateNewsPanel(true)
    }

    fun loadNewsData() {
        var newsLocalData: List<NewsModel>

        // The cache key holds the JSON body of the last successful fetchNews, so the asset is read
        // only while no cache has been saved.
        newsLocalData = if(ConfigPrefs().getString(this.requireContext(), "LOCAL_URL_NEWS_API") != null) {
            Gson().fromJson(ConfigPrefs().getString(this.requireContext(), "LOCAL_URL_NEWS_API"), object: TypeToken<List<NewsModel>>(){}.type)
        } else {
            Gson().fromJson(readAssetText(this.requireContext(), "json/dataNews.json"), object: TypeToken<List<NewsModel>>(){}.type)
        }

        // The arrays are resized to the entry count and filled by index, so code reading
        // ConfigLauncher sees exactly this data set.
        ConfigLauncher.newsImageUrls = arrayOfNulls(newsLocalData.size)
        ConfigLauncher.newsHeadlines = arrayOfNulls(newsLocalData.size)
        ConfigLauncher.newsTexts = arrayOfNulls(newsLocalData.size)
        ConfigLauncher.newsButtons = arrayOfNulls(newsLocalData.size)
        ConfigLauncher.newsLinks = arrayOfNulls(newsLocalData.size)

        for (i in newsLocalData.indices) {
            ConfigLauncher.newsImageUrls[i] = newsLocalData[i].image
            ConfigLauncher.newsHeadlines[i] = newsLocalData[i].title
            ConfigLauncher.newsTexts[i] = newsLocalData[i].desc
            ConfigLauncher.newsButtons[i] = newsLocalData[i].button
            ConfigLauncher.newsLinks[i] = newsLocalData[i].link

            // The lists are still empty from onCreateView, so appending keeps list index i equal
            // to array index i.
            newsImageList!!.add(ConfigLauncher.newsImageUrls[i])
            newsTitleList!!.add(ConfigLauncher.newsHeadlines[i])
            newsDescList!!.add(ConfigLauncher.newsTexts[i])
            newsButtonList!!.add(ConfigLauncher.newsButtons[i])
            newsLinkList!!.add(ConfigLauncher.newsLinks[i])
        }

        // Horizontal orientation makes the news cards scroll side by side.
        val layoutManager = LinearLayoutManager(this.requireContext())
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)

        newsList.layoutManager = layoutManager
        newsAdapter = NewsAdapter(
                this.requireContext(),
                newsImageList,
                newsTitleList,
                newsDescList,
                newsButtonList,
                newsLinkList
        )
        newsList.adapter = newsAdapter

        // Servers load only after news has been bound, because each step calls the next one.
        loadOnlineData()
    }

    fun loadOnlineData() {

        // Uses the same cache-or-asset choice as loadNewsData, with the key that fetchOnline
        // writes.
        val onlineLocalData: List<OnlineModel> = if(ConfigPrefs().getString(this.requireContext(), "LOCAL_URL_ONLINE_API") != null) {
            Gson().fromJson(ConfigPrefs().getString(this.requireContext(), "LOCAL_URL_ONLINE_API"), object: TypeToken<List<OnlineModel>>(){}.type)
        } else {
            Gson().fromJson(readAssetText(this.requireContext(), "json/dataOnline.json"), object: TypeToken<List<OnlineModel>>(){}.type)
        }

        // Nine arrays are filled for every server, but only name, players, max players and bonus
        // reach the adapter lists. In this fragment, ids, IPs, ports and the mobile and PC counts
        // are kept only in ConfigLauncher.
        ConfigLauncher.serverIds = arrayOfNulls(onlineLocalData.size)
        ConfigLauncher.serverNames = arrayOfNulls(onlineLocalData.size)
        ConfigLauncher.serverPlayers = arrayOfNulls(onlineLocalData.size)
        ConfigLauncher.serverMaxPlayers = arrayOfNulls(onlineLocalData.size)
        ConfigLauncher.serverBonuses = arrayOfNulls(onlineLocalData.size)
        ConfigLauncher.serverMobilePlayers = arrayOfNulls(onlineLocalData.size)
        ConfigLauncher.serverPcPlayers = arrayOfNulls(onlineLocalData.size)
        ConfigLauncher.serverIps = arrayOfNulls(onlineLocalData.size)
        ConfigLauncher.serverPorts = arrayOfNulls(onlineLocalData.size)

        for (i in onlineLocalData.indices) {
            ConfigLauncher.serverIds[i] = onlineLocalData[i].serverid
            ConfigLauncher.serverNames[i] = onlineLocalData[i].name
            ConfigLauncher.serverPlayers[i] = onlineLocalData[i].players
            ConfigLauncher.serverMaxPlayers[i] = onlineLocalData[i].maxPlayers
            ConfigLauncher.serverBonuses[i] = onlineLocalData[i].bonus
            ConfigLauncher.serverMobilePlayers[i] = onlineLocalData[i].mobilePlayers
            ConfigLauncher.serverPcPlayers[i] = onlineLocalData[i].pcPlayers
            ConfigLauncher.serverIps[i] = onlineLocalData[i].ipAddress
            ConfigLauncher.serverPorts[i] = onlineLocalData[i].port
            onlineNames.add(ConfigLauncher.serverNames[i])
            onlinePlayerCounts.add(ConfigLauncher.serverPlayers[i])
            onlineMaxCounts.add(ConfigLauncher.serverMaxPlayers[i])
            onlineBonuses.add(ConfigLauncher.serverBonuses[i])
        }

        serversList.layoutManager = LinearLayoutManager(this.requireContext())
        onlineAdapter = ServerAdapter(
                this.requireContext(),
                onlineNames,
                onlinePlayerCounts,
                onlineMaxCounts,
                onlineBonuses)
        serversList.adapter = onlineAdapter

        // The network refresh starts only after local data is bound, so cached or bundled entries
        // are visible while the request runs.
        fetchOnline()

    }

    fun fetchNews() {
        val newsService = apiManager.newsService
        // The URL is read from ConfigLauncher.urlNews on each call, including the retry.
        val req: Call<List<NewsModel>> = newsService.getNews(ConfigLauncher.urlNews)

        // Callbacks may arrive after the fragment is detached, which is why context and activity
        // are checked for null below.
        req.enqueue(object : Callback<List<NewsModel>> {
            override fun onFailure(call: Call<List<NewsModel>>, t: Throwable) {
                // activity is null once the fragment is detached; the nullable cast passes that
                // through, and the call is then skipped.
                val homeActivity = activity as HomeActivity?
                homeActivity?.onNewsPageClosed()

                // Retries once, at once. fetchOnline clears retryCount before it starts this step.
                if (retryCount == 0) {
                    retryCount = 1
                    fetchNews()
                }
            }

            override fun onResponse(
                    call: Call<List<NewsModel>>,
                    response: Response<List<NewsModel>>
            ) {
                // Retrofit leaves the body null for unsuccessful responses, so this case is
                // treated like a failure. It retries once if allowed, and the old cards stay.
                if (response.body() == null) {
                    if (retryCount == 0) {
                        retryCount = 1
                        fetchNews()
                    }
                    return
                }

                // The cache write is skipped when detached. The body is stored as JSON in the same
                // format loadNewsData parses on the next creation.
                if (this@OurServersFragment.context != null) {
                    ConfigPrefs().putString(
                            this@OurServersFragment.requireContext(),
                            "LOCAL_URL_NEWS_API",
                            Gson().toJson(response.body()))
                }

                // The current rows are detached without a layout pass before their backing lists
                // are emptied; a new adapter is set below.
                newsList!!.removeAllViewsInLayout()
                newsImageList!!.clear()
                newsTitleList!!.clear()
                newsDescList!!.clear()
                newsButtonList!!.clear()
                newsLinkList!!.clear()

                try {
                    // Entries are copied by index. Because the lists were just cleared, add(i,
                    // ...) with i counting up from 0 acts as an append. For a body of 3 items, the
                    // arrays get size 3 and each list ends with 3 entries.
                    ConfigLauncher.newsImageUrls = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.newsHeadlines = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.newsTexts = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.newsButtons = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.newsLinks = arrayOfNulls(response.body()!!.size)

                    for (i in response.body()!!.indices) {

                        ConfigLauncher.newsImageUrls[i] = response.body()!![i].image
                        ConfigLauncher.newsHeadlines[i] = response.body()!![i].title
                        ConfigLauncher.newsTexts[i] = response.body()!![i].desc
                        ConfigLauncher.newsButtons[i] = response.body()!![i].button
                        ConfigLauncher.newsLinks[i] = response.body()!![i].link

                        newsImageList!!.add(i, ConfigLauncher.newsImageUrls[i])
                        newsTitleList!!.add(i, ConfigLauncher.newsHeadlines[i])
                        newsDescList!!.add(i, ConfigLauncher.newsTexts[i])
                        newsButtonList!!.add(i, ConfigLauncher.newsButtons[i])
                        newsLinkList!!.add(i, ConfigLauncher.newsLinks[i])
                    }

                    val layoutManager = LinearLayoutManager(this@OurServersFragment.context)
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL)

                    newsList!!.layoutManager = layoutManager
                    newsAdapter = NewsAdapter(
                            this@OurServersFragment.requireContext(),
                            newsImageList,
                            newsTitleList,
                            newsDescList,
                            newsButtonList,
                            newsLinkList
                    )
                    newsList!!.adapter = newsAdapter
                } catch (e: java.lang.Exception) {
                    // On any exception while binding, the host is told the news page closed and
                    // retryCount is set to 1, so no later retry happens.
                    e.printStackTrace()

                    val homeActivity = activity as HomeActivity?
                    homeActivity?.onNewsPageClosed()

                    retryCount = 1
                }
            }
        })
    }

    fun fetchOnline() {
        val onlineService = apiManager.onlineService
        // The URL is read from ConfigLauncher.urlOnlineApi on each call, including the retry.
        val req = onlineService.getOnline(ConfigLauncher.urlOnlineApi)
        req.enqueue(object : Callback<List<OnlineModel>> {
            override fun onFailure(call: Call<List<OnlineModel>>, t: Throwable) {
                val homeActivity = activity as HomeActivity?
                homeActivity?.onNewsPageClosed()

                // Retries once, at once. This is the same counter fetchNews checks.
                if (retryCount == 0) {
                    retryCount = 1
                    fetchOnline()
                }
            }

            override fun onResponse(
                    call: Call<List<OnlineModel>>,
                    response: Response<List<OnlineModel>>
            ) {
                // A missing body counts as a failure: one retry if allowed, and the existing
                // server rows stay.
                if (response.body() == null) {
                    if (retryCount == 0) {
                        retryCount = 1
                        fetchOnline()
                    }
                    return
                }

                // Cached under the key loadOnlineData reads, so the next start shows these servers
                // before any request is made.
                if (this@OurServersFragment.context != null) {
                    ConfigPrefs().putString(
                            this@OurServersFragment.requireContext(),
                            "LOCAL_URL_ONLINE_API",
                            Gson().toJson(response.body()))
                }

                // Detaches the current rows before their lists are cleared and a new adapter is
                // bound.
                serversList!!.removeAllViewsInLayout()
                onlineNames!!.clear()
                onlinePlayerCounts!!.clear()
                onlineMaxCounts!!.clear()
                onlineBonuses!!.clear()

                try {
                    ConfigLauncher.serverIds = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.serverNames = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.serverPlayers = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.serverMaxPlayers = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.serverBonuses = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.serverMobilePlayers = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.serverPcPlayers = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.serverIps = arrayOfNulls(response.body()!!.size)
                    ConfigLauncher.serverPorts = arrayOfNulls(response.body()!!.size)

                    for (i in response.body()!!.indices) {

                        ConfigLauncher.serverIds[i] = response.body()!![i].serverid
                        ConfigLauncher.serverNames[i] = response.body()!![i].name
                        ConfigLauncher.serverPlayers[i] = response.body()!![i].players
                        ConfigLauncher.serverMaxPlayers[i] = response.body()!![i].maxPlayers
                        ConfigLauncher.serverBonuses[i] = response.body()!![i].bonus
                        ConfigLauncher.serverMobilePlayers[i] = response.body()!![i].mobilePlayers
                        ConfigLauncher.serverPcPlayers[i] = response.body()!![i].pcPlayers
                        ConfigLauncher.serverIps[i] = response.body()!![i].ipAddress
                        ConfigLauncher.serverPorts[i] = response.body()!![i].port

                        // List index i matches array index i because the lists were cleared just
                        // above.
                        onlineNames!!.add(i, ConfigLauncher.serverNames[i])
                        onlinePlayerCounts!!.add(i, ConfigLauncher.serverPlayers[i])
                        onlineMaxCounts!!.add(i, ConfigLauncher.serverMaxPlayers[i])
                        onlineBonuses!!.add(i, ConfigLauncher.serverBonuses[i])
                    }

                    serversList!!.layoutManager = LinearLayoutManager(this@OurServersFragment.context)
                    onlineAdapter = ServerAdapter(
                            this@OurServersFragment.requireContext(),
                            onlineNames,
                            onlinePlayerCounts,
                            onlineMaxCounts,
                            onlineBonuses
                    )
                    serversList!!.adapter = onlineAdapter

                    // News is requested only after online data has bound without error, with a
                    // retry of its own.
                    retryCount = 0
                    fetchNews()
                } catch (e: java.lang.Exception) {
                    // fetchNews is not called from here, so news is not refreshed after a binding
                    // error, and retryCount is set to 1.
                    e.printStackTrace()

                    val homeActivity = activity as HomeActivity?
                    homeActivity?.onNewsPageClosed()

                    retryCount = 1
                }
            }
        })
    }

    /**
     * Animates the height from its current measured value to targetHeight by rewriting
     * layoutParams.height on every frame. For the panel, updateNewsPanel passes 0 and 250 ms, and
     * the decelerating curve does most of the shrinking early. The view is hidden only if the run
     * reaches 0 while newsOpenState is still 1.
     */
    fun animateCollapse(view: View, duration: Int, targetHeight: Int) {

        val initialValue = view.height
        val valueAnimator = ValueAnimator.ofInt(initialValue, targetHeight)

        valueAnimator.interpolator = DecelerateInterpolator()

        valueAnimator.addUpdateListener { animation ->
            view.layoutParams.height = animation.animatedValue as Int
            view.requestLayout()

            // animatedValue is boxed, and == compares by value here, so the check succeeds on the
            // final frame at 0, unless the panel was opened again meanwhile.
            if (animation.animatedValue == 0 && newsOpenState == 1) {
                view.visibility = View.GONE
            }
        }

        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }

    /**
     * Makes the view visible first so the growth is drawn, then animates the height from its
     * current value to targetHeight. No visibility change happens at the end.
     */
    fun animateExpand(view: View, duration: Int, targetHeight: Int) {

        val initialValue = view.height
        view.visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofInt(initialValue, targetHeight)

        valueAnimator.addUpdateListener { animation ->
            view.layoutParams.height = animation.animatedValue as Int
            view.requestLayout()
        }

        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. It returns
     * null on IOException, and a null file name throws at the !!.
     */
    fun readAssetText(context: Context, file: String?): String? {
        try {
            val `is` = context.assets.open(file!!)
            val size = `is`.available()

            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()

            return String(buffer, charset("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Applies newsOpenState to the panel and arrow. State 1 collapses the panel and turns the
     * arrow to 180 degrees; state 2 expands it to the news_history_height dimension with the arrow
     * at 0. When animated is false, only visibility changes.
     */
    fun updateNewsPanel(animated: Boolean) {
        val arrowRotation: Float

        when (newsOpenState) {
            1 -> {
                arrowRotation = 180f

                if (animated) {

                    animateCollapse(newsContainer, 250, 0)

                } else {

                    newsContainer.visibility = View.GONE

                }

            }
            2 -> {
                arrowRotation = 0f

                if (animated) {

                    // getDimension returns pixels as a Float, and toInt truncates, so 180.6 px
                    // becomes 180.
                    animateExpand(
                            newsContainer,
                            250,
                            resources.getDimension(R.dimen.news_history_height).toInt()
                    )

                } else {

                    newsContainer.visibility = View.VISIBLE

                }

            }
            else -> return
        }

        // Reached only for states 1 and 2; any other state returned above, leaving the arrow as it
        // was.
        newsArrow.rotation = arrowRotation
    }

}
