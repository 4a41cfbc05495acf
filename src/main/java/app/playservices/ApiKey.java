package app.playservices;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.internal.m_2;

public final class ApiKey<O extends a_2.d_2> {
    private final a_2 api;
    private final a_2.d_2 options;
    private final String accountName;
    private final int hashValue;

    private ApiKey(final a_2 apiIn, final a_2.d_2 optionsIn, final String strIn) {
        api = apiIn;
        options = optionsIn;
        accountName = strIn;
        hashValue = m_2.b(api, options, accountName);
    }

    public static <O extends a_2.d_2> ApiKey<O> of(a_2<O> apiIn, O optionsIn, String accountName) {
        return new ApiKey<>(apiIn, optionsIn, accountName);
    }

    public final String getApiName() {
        return this.api.b();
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
        return m_2.a(this.api, apiKey.api) && m_2.a(this.options, apiKey.options) && m_2.a(this.accountName, apiKey.accountName);
    }

    @Override
    public final int hashCode() {
        return this.hashValue;
    }
}
