package com.melvitix.Utils;

/**
 * 进度对话框的持有者
 */
public class ProgressHolder {
}
