package app.connection2

import app.agreement.OnboardingFinishedSetter
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class CamoConnectionViewModelTest {

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
    }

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
