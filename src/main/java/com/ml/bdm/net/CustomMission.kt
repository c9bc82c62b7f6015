/*
 * Extends the download library's Mission with extra metadata that travels with a download and is
 * saved to the database by CustomSqliteActor. Both constructors take the metadata arguments in the
 * same order, and that order differs from the order the fields are declared in.
 */
package com.ml.bdm.net

import zlc.season.rxdownload3.core.Mission

class CustomMission : Mission {

    var title: String = ""
    var img: String = ""
    var uid: Int = 0
    var fileKey: String = ""
    var timeInSeconds: Int = 0
    var belongs: String = ""
    var position: Int = 0
    var itemid: Int = 0

    constructor(url: String, title: String, img: String, fileKey: String, timeInSeconds: Int, uid: Int, belongs: String , position: Int,itemid: Int) : super(url) {
        this.title = title
        this.img = img
        this.uid = uid
        this.fileKey = fileKey
        this.belongs = belongs
        this.timeInSeconds = timeInSeconds
        this.position = position
        this.itemid = itemid
    }

    /**
     * Builds from an existing Mission instead of a bare URL, as when a row is read back from the
     * database, and then attaches the same metadata.
     */
    constructor(mission: Mission, title: String, img: String, fileKey: String, timeInSeconds: Int, uid: Int, belongs: String ,position: Int,itemid: Int) : super(mission) {
        this.title = title
        this.img = img
        this.uid = uid
        this.fileKey = fileKey
        this.timeInSeconds = timeInSeconds
        this.belongs = belongs
        this.position = position
        this.itemid = itemid

    }
}
