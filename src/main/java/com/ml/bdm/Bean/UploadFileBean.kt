/*
 * Holds an upload response as plain data: a list of result records, a single result record, an
 * integer exist value and an optional nested version record, with value equality and copy from
 * data classes.
 */
package com.ml.bdm.Bean

/**
 * The result and data fields can be reassigned after construction, while exist and newversion
 * cannot; newversion is the only nullable field.
 */
data class UploadFileBean(
    var result: List<ResultBean>,
    var data: ResultBean,
    val exist: Int,
    val newversion: NewVersion?,
) {
    /**
     * Every field is read-only and non-null.
     */
    data class NewVersion(
        val id: Int,
        val url: String,
        val type: String,
        val filesize: Int,
        val mimetype: String,
        val extparam: String,
        val createtime: Int,
        val updatetime: Int,
        val storage: String,
        val sha1: String,
        val uid: Int,
        val filename: String,
        val version: String,
        val isactive: Int,
        val necessary: Int,
        val description: String
    )

    /**
     * Every field is mutable and non-null; filesize, imagewidth and imageheight are held as String
     * rather than numbers.
     */
    data class ResultBean(
        var filename: String,
        var filesize: String,
        var filemd5: String,
        var uploaded: Int,
        var id: Int,
        var url: String,
        var imagewidth: String,
        var imageheight: String,
        var imagetype: String,
        var imageframes: Int,
        var mimetype: String,
        var extparam: String,
        var createtime: Int,
        var updatetime: Int,
        var uploadtime: Int,
        var storage: String,
        var md5: String,
        var uid: Int,
        var category: String,
        var isdel: Int,
        var sha1: String
    )
}
