package com.example.administrator.sxutils.dao;

import java.io.Serializable;

//*************************************************************************************
//Description  数据基础模型类
//*************************************************************************************
public class SXBaseModel implements Serializable{
}
