package com.ixrevan.sns.internal.core.presentation

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import kotlinx.coroutines.flow.emptyFlow
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A screen for the delegates under test: an empty view over a view model with the SDK's data. */
internal class TestScreen : BaseHost() {
    override val viewModel: Model by viewModels { viewModelFactory { initializer { Model(core!!) } } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FrameLayout(requireContext())

    class Model(core: CoreDependencies) : BaseViewModel<Any>(core.commonDataSource.value, core.dynamicRepository.value) {
        override fun buildViewStateFlow(holder: BaseHolder) = emptyFlow<Any>()
    }

    companion object {
        var core: CoreDependencies? = null

        /** Shows [screen] in an activity with the SDK's theme. */
        fun show(screen: Fragment): FragmentActivity {
            val controller = Robolectric.buildActivity(FragmentActivity::class.java)
            controller.get().setTheme(R.style.Theme_SNS)
            val activity = controller.setup().get()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
            return activity
        }

        /** Runs the main looper in 20 ms steps until [condition] holds, [tries] times at most. */
        fun <T> await(tries: Int = 500, condition: () -> T?): T {
            repeat(tries) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                condition()?.let { return it }
                Thread.sleep(20)
            }
            throw AssertionError("timed out")
        }
    }
}
