/*
 * Shows one news item and counts down how long it stays on screen. Companion.newInstance stores
 * the News as JSON in the arguments and sets the listener. onCreate reads the JSON back, and
 * onViewCreated parses it to fill the background image, description and link button. onResume
 * starts a 10 s CountDownTimer ticking every millisecond, which writes the remaining time into the
 * progress bar and calls the listener when done. A touch on the container pauses it, and lifting
 * the finger continues from the bar's value. onPause and onDestroyView cancel the timer, and the
 * paused flag, current timer and view cache are the state these steps share.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welrovan.models.News;
import com.rockstargames.samp.R;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>Фрагмент новостей</p>
 */
public final class NewsPreviewFragment extends Fragment {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Null when the fragment has no arguments, which makes the parse in onViewCreated fail inside
     * its try block.
     */
    public String newsJson;
    @Nullable
    public NewsFinishedListener listener;
    /**
     * True only between a finger going down and coming back up, or the pager taking the swipe.
     */
    public boolean paused;
    /**
     * Replaced by onResume and by each touch-up; only the latest instance is cancelled in onPause
     * and onDestroyView.
     */
    @Nullable
    public CountDownTimer progressTimer;
    public HashMap findViewCache;

    @Nullable
    public final NewsFinishedListener getListener() {
        return this.listener;
    }

    public final void setListener(@Nullable NewsFinishedListener listener) {
        this.listener = listener;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Nullable
    public final CountDownTimer getProgressTimer() {
        return this.progressTimer;
    }

    public final void setProgressTimer(@Nullable CountDownTimer progressTimer) {
        this.progressTimer = progressTimer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (null != arguments) {
            this.newsJson = arguments.getString("news");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_news, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception while parsing or filling views, for example from a missing news argument,
        // is caught and printed, leaving the page partly filled.
        try {
            Gson gson = new Gson();
            final News news = gson.fromJson(this.newsJson, News.class);
            Picasso.get().load(news.getImage_url()).into((ImageView) this.findCachedViewById(R.id.ivBackground));
            TextView descriptionView = (TextView)this.findCachedViewById(R.id.tvDescription);
            descriptionView.setText(news.getDescription());

            Button moreButton = (Button) this.findCachedViewById(R.id.btnMore);
            moreButton.setText(news.getButton());

            // An invisible button still takes its space in the layout. The click listener below is
            // attached in either case.
            if (news.getButton().equals("")) {
                moreButton = (Button) this.findCachedViewById(R.id.btnMore);
                moreButton.setVisibility(View.INVISIBLE);
            }

            Button linkButton = (Button) this.findCachedViewById(R.id.btnMore);
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getLink()));
                    NewsPreviewFragment.this.requireActivity().startActivity(intent);
                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * <p>Обработка касаний новости: при нажатии таймер приостанавливается, при отпускании запускается снова
     * с оставшегося времени. Затем запускается таймер показа на 10 секунд</p>
     */
    @Override
    public void onResume() {
        super.onResume();
        ConstraintLayout constraintView = (ConstraintLayout) findCachedViewById(R.id.previewNewsContainer);
        if (constraintView != null) {
            // Registered on each resume, replacing the earlier listener on the same container.
            constraintView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The pager sends ACTION_CANCEL when it takes a swipe. getAction() is not
                    // masked, so a second finger produces other values, and those are ignored.
                    Integer action = event != null ? event.getAction() : null;
                    if (action != null && action == MotionEvent.ACTION_DOWN) {
                        // A repeated down while already paused does nothing, so the timer is
                        // cancelled once.
                        if (!isPaused()) {
                            setPaused(true);
                            CountDownTimer timer = getProgressTimer();
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    } else if(action != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && NewsPreviewFragment.this.isPaused()) {
                        // Reached only while paused, so an up with no prior down starts nothing.
                        // onTick writes the remaining milliseconds as progress, so the value read
                        // back is the time left. Touched 4 s into the 10 s run, the bar holds
                        // about 6000 and the new timer runs for 6000 ms.
                        ProgressBar progressBar = (ProgressBar)NewsPreviewFragment.this.findCachedViewById(R.id.pbPreviewNews);
                        long progressValue = progressBar.getProgress();
                        NewsPreviewFragment.this.setProgressTimer(NewsPreviewFragment.this.createTimer(progressValue));
                        CountDownTimer timer = NewsPreviewFragment.this.getProgressTimer();
                        if (timer != null) {
                            timer.start();
                        }
                        // Cleared after starting so later up events start no further timers until
                        // the next down.
                        NewsPreviewFragment.this.setPaused(false);
                    }
                    // Returning true for every event, ACTION_DOWN included, keeps the container
                    // receiving the rest of the gesture, so the matching up or cancel event
                    // arrives.
                    return true;
                }
            });
        }
        // Every onResume starts a fresh 10 s timer. The one cancelled in onPause is dropped, not
        // resumed.
        this.progressTimer = this.createTimer(10000L);
        CountDownTimer timer = this.progressTimer;
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Builds, without starting, a timer that counts down the given milliseconds at a 1 ms
     * interval; the caller must call start.
     */
    public final CountDownTimer createTimer(long currentTimerTime) {
        return new CountDownTimer(currentTimerTime, 1L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ProgressBar progressBar = (ProgressBar)NewsPreviewFragment.this.findCachedViewById(R.id.pbPreviewNews);
                // The view lookup returns null once the view is gone, and the tick is then
                // skipped.
                if (progressBar != null) {
                    // The value never exceeds the starting time, which in this class is 10000 or a
                    // progress bar value, so the int cast keeps it intact.
                    progressBar.setProgress((int)millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The listener may be null, for example after setListener(null); the finish is
                // then silent.
                NewsFinishedListener finishedListener = NewsPreviewFragment.this.getListener();
                if (null != finishedListener) {
                    finishedListener.onFinished();
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing paused means a pending touch-up won't start a second timer. The full bar
        // (10000) matches the new 10 s timer that onResume creates.
        this.paused = false;
        ProgressBar pb = (ProgressBar) this.findCachedViewById(R.id.pbPreviewNews);
        if (pb != null) {
            pb.setProgress(10000);
        }

        CountDownTimer timer = this.progressTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onFinish from calling the listener for a page whose view is
        // destroyed.
        CountDownTimer timer = this.progressTimer;
        if (timer != null) {
            timer.cancel();
        }

        // Views cached from this hierarchy must not be returned after the view is recreated.
        this.clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        if (null != this.findViewCache) {
            this.findViewCache.clear();
        }

    }

    /**
     * Cache first, then getView(); with no view it returns null and caches nothing. An id not
     * found stores null, which reads as a miss, so it is searched again later.
     */
    public View findCachedViewById(int id) {
        if (null == this.findViewCache) {
            this.findViewCache = new HashMap();
        }

        View cachedView = (View)this.findViewCache.get(id);
        View result = cachedView;
        if (null == cachedView) {
            if (null == this.getView()) {
                result = null;
            } else {
                cachedView = this.getView();
                result = cachedView.findViewById(id);
                this.findViewCache.put(id, result);
            }
        }

        return result;
    }
    public static final class Companion {
        @NotNull
        public final NewsPreviewFragment newInstance(@NotNull News news, @NotNull NewsFinishedListener listener) {
            NewsPreviewFragment fragment = new NewsPreviewFragment();
            fragment.setListener(listener);
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            bundle.putString("news", gson.toJson(news));
            fragment.setArguments(bundle);
            return fragment;
        }

        public Companion() {
        }

        /**
         * Ignores its argument and delegates to the no-argument constructor; the static Companion
         * field is built through it.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Static delegate to createTimer on the given fragment; it builds the timer without starting
     * it.
     */
    public static final CountDownTimer createTimerFor(NewsPreviewFragment fragment, long currentTimerTime) {
        return fragment.createTimer(currentTimerTime);
    }
}
