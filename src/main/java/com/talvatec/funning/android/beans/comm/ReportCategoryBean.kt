package com.talvatec.funning.android.beans.comm

/**
 * 举报类别
 */
class ReportCategoryBean(val name: String)
