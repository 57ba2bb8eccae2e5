/*
 * Enumerates event kinds, each tagged with an int code; the codes run from 0 to 18 in declaration
 * order and match each constant's ordinal.
 */
package com.cyrolix.train.login.model;

public enum E_Eventbus_Type {
    登录成功(0),
    报名成功(1),
    选择批次(2),
    更改头像成功(3),
    上传培训作业完成(4),
    上传返岗作业完成(5),
    刷新心得(6),
    加载更多心得(7),
    筛选期次刷新心得(8),
    首页切换班级(9),
    删除作业成功(10),
    编辑培训作业完成(11),
    编辑培训作业失败(12),
    更改工作地址成功(13),
    更改地区成功(14),
    更改职务成功(15),
    选择个人信息成功(16),
    编辑返岗作业完成(17),
    编辑返岗作业失败(18)
    ;

    E_Eventbus_Type(int type) {
        this.type = type;
    }

    private int type;
}
