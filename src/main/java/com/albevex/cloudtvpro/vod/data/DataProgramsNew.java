package com.albevex.cloudtvpro.vod.data;

import com.albevex.cloudtvpro.bean.VodSeasonBean;

/**
 * A page of /vods: the same form as the /vods-season answer (data.items, _links, _meta).
 */
public class DataProgramsNew extends VodSeasonBean {
}
