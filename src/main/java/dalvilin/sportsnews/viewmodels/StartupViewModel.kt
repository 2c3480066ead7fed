/*
 * Backs the startup screen through a NewsRepository built over local storage and a Retrofit news
 * service, and lets a chosen team set the default news sources.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import dalvilin.sportsdata.data.Team
import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.repositories.NewsRepository
import dalvilin.sportsnews.utilities.LocalStorage

class StartupViewModel: ViewModel() {

    private val localStorage = LocalStorage.from(SportsNewsApplication.getContext())
    private val newsService = RestClientNews.getRetrofit(SportsNewsApplication.getContext()).create(NewsService::class.java)
    private val newsRepository = NewsRepository(SportsNewsApplication.getContext(), localStorage, newsService)

    /**
     * Starts as soon as the view model is constructed, because the initialiser calls the
     * repository; observers receive its Boolean result.
     */
    var loadStartupValues: LiveData<Boolean> = newsRepository.loadStartupValues()

    fun setDefaultNewsSources(team: Team) : LiveData<Boolean>
    {
        return newsRepository.setDefaultNewsSources(team)
    }
}
