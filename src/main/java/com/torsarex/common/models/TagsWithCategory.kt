/*
 * Pairs a list of tag categories with a list of tags.
 */
package com.torsarex.common.models

data class TagsWithCategory (
    val categories: List<TagCategory>,
    val tags: List<Tag>
)
