/*
 * Maps a raw explore response to an ExploreModel holding the category tags, and saves each model
 * it builds in the cache under "tk_explore_v1" before returning it. An answer with no data maps to
 * null, and then nothing is cached.
 */
package app.onboarding;

import app.cache.dir.CacheManager;
import app.network.request.ApiResponse;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.search.ExploreModel;

import org.json.JSONObject;

import rx.functions.Func1;

public class ExploreCategoryMapper implements Func1<Object, ExploreModel> {
    public final ForumRepository forumSource;

    public ExploreCategoryMapper(ForumRepository forumSource) {
        this.forumSource = forumSource;
    }

    @Override
    public ExploreModel call(Object input) {
        ApiResponse result = ApiResponse.parse(input);
        // A response that cannot be parsed yields no data.
        JSONObject resultJson = result == null ? null : result.data;
        ExploreModel exploreModel = null;
        if (resultJson != null) {
            exploreModel = new ExploreModel();
            // Without a category object the model is still cached, just with no category list set.
            if (resultJson.has("category")) {
                JSONObject categoryJSON = resultJson.optJSONObject("category");
                exploreModel.setCategoriesList(InterestTagBean.getFeedInerestTags(categoryJSON));
            }
            try {
                // The cache is reached through the repository's application context.
                CacheManager.getInstance(forumSource.context).saveObject("tk_explore_v1", exploreModel, -1);
            } catch (Exception e) {
                // a failed cache write is ignored
            }
        }
        return exploreModel;
    }
}
