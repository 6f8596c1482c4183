package com.torsarex.common.network

import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.models.Tag
import com.torsarex.common.models.TagsWithCategory
import com.torsarex.common.utils.HttpUtils

object TagService {

    /** The categories and the tags of the first category. */
    @JvmStatic
    fun getTagsWithCategory(onSuccess: (TagsWithCategory) -> Unit, onError: (String) -> Unit) {
        HttpUtils.get(BaseAppConfig.getTagsWithCategoryApi, null, { jo ->
            val data = jo.getObject("data", TagsWithCategory::class.java)
            if (data == null) onError("获取标签分类失败") else onSuccess(data)
        }, onError)
    }

    @JvmStatic
    fun getTagsList(categoryId: Int, onSuccess: (List<Tag>) -> Unit, onError: (String) -> Unit) {
        HttpUtils.get(BaseAppConfig.getTagsListApi, "categoryId=$categoryId", { jo ->
            val data = jo.getJSONArray("data")
            if (data == null) onError("获取标签列表失败") else onSuccess(data.toList(Tag::class.java))
        }, onError)
    }
}
