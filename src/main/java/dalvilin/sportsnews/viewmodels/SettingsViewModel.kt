/*
 * Backs the settings screen by reading the stored news sources and saving a changed list, both
 * through one NewsRepository built over local storage and a Retrofit news service.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.repositories.NewsRepository
import dalvilin.sportsnews.utilities.LocalStorage

class SettingsViewModel : ViewModel() {

    private val localStorage = LocalStorage.from(SportsNewsApplication.getContext())
    private val newsService = RestClientNews.getRetrofit(SportsNewsApplication.getContext()).create(NewsService::class.java)
    private val newsRepository = NewsRepository(SportsNewsApplication.getContext(), localStorage, newsService)

    fun getNewsSources(): LiveData<List<NewsSource>>
    {
        return newsRepository.getNewsSources()
    }

    /**
     * The returned LiveData<Boolean> reports how the save went, so observe it before treating the
     * new list as stored.
     */
    fun setNewsSources(sources: List<NewsSource>) : LiveData<Boolean>
    {
        return newsRepository.setNewsSources(sources)
    }
}
