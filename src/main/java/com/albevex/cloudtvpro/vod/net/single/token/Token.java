package com.albevex.cloudtvpro.vod.net.single.token;

import com.albevex.cloudtvpro.tv.bean.TokenResultBean;

/**
 * The getToken answer, as GetToken hands it on.
 */
public class Token extends TokenResultBean {
}
