package com.example.administrator.sxutils.utils;

//                  基础类
//*************************************************************************************
public class BaseUtils {
}
