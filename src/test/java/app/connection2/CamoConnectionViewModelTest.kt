package app.connection2

import app.agreement.OnboardingFinishedSetter
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class CamoConnectionViewModelTest {

    @After
    fun tearDown() {
        stopKoin()
        Timber.uprootAll()
    }

    @Test
    fun koinBuildsTheViewModelNotConnectedAndAskingForOnboardingOnAFreshInstall() {
        val viewModel = GlobalContext.get().get<CamoConnectionViewModel>()

        assertSame(DisconnectedState, viewModel.connectionState.value)
        assertSame(ShowOnboardingEvent, viewModel.events.tryReceive().getOrNull())
    }

    @Test
    fun afterOnboardingTheViewModelAsksForTheOldLogsToBeDeleted() {
        GlobalContext.get().get<OnboardingFinishedSetter>()(true)

        val viewModel = GlobalContext.get().get<CamoConnectionViewModel>()

        assertSame(DeleteLogsEvent, viewModel.events.tryReceive().getOrNull())
    }
}
