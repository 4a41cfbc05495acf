package account;

import com.albevex.cloudtvpro.tv.data.ChargeResult;

import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The CMS's card charge (PayWayFragment): GET /forcetech/defray?card=..&key=..&username=.., an XML
 * ChargeResult.
 */
public interface ChargeApi {
    @GET
    Observable<ChargeResult> getChargeResult(@Url String url);
}
