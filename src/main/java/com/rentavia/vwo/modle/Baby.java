package com.rentavia.vwo.modle;

/**
 * 宝贝（手表使用者），只作列表元素类型声明使用
 */
public class Baby {
}
