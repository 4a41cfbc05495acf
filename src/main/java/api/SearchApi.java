package api;

import com.albevex.cloudtvpro.vod.data.DataDiversityNew;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;
import com.albevex.cloudtvpro.vod.data.DataTypeListNew;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The VOD REST requests. Each takes the full URL that the caller builds: /types?expand=condition,
 * /vods?cid=..., /vods/{id}?expand=groupLinks and the play links.
 */
public interface SearchApi {
    @GET
    Observable<DataTypeListNew> getTypeList(@Url String url);

    @GET
    Observable<ResponseBody> getVodList(@Url String url);

    @GET
    Observable<ResponseBody> search(@Url String url);

    @GET
    Observable<DataDiversityNew> getDetail(@Url String url);

    @GET
    Observable<DataPlayUrl> getPlayUrl(@Url String url);
}
