/*
 * Identifies an API client by its Api, its options and an account name. It is made only through
 * the static factory. Its hash is fixed at construction, so keys can be used in hash-based maps.
 */
package app.playservices;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class ApiKey<O extends Api.ApiOptions> {
    private final Api api;
    private final Api.ApiOptions options;
    private final String accountName;
    private final int hashValue;

    private ApiKey(final Api apiIn, final Api.ApiOptions optionsIn, final String strIn) {
        api = apiIn;
        options = optionsIn;
        accountName = strIn;
        // Computing the hash once is valid because all three fields are final; a null options
        // value or account name is allowed in both hashing and equality.
        hashValue = Objects.hashCode(api, options, accountName);
    }

    public static <O extends Api.ApiOptions> ApiKey<O> of(Api<O> apiIn, O optionsIn, String accountName) {
        return new ApiKey<>(apiIn, optionsIn, accountName);
    }

    public final String getApiName() {
        return this.api.zad();
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof ApiKey)) {
            return false;
        }
        final ApiKey apiKey = (ApiKey) o;
        // Two keys are equal when all three parts match by Objects.equal, which is the same set of
        // values the hash uses.
        return Objects.equal(this.api, apiKey.api) && Objects.equal(this.options, apiKey.options) && Objects.equal(this.accountName, apiKey.accountName);
    }

    @Override
    public final int hashCode() {
        return this.hashValue;
    }
}
