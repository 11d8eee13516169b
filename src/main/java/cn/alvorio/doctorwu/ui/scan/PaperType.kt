package cn.alvorio.doctorwu.ui.scan

/**
 * Ordinals follow declaration order, so moving an entry renumbers the ones after it.
 */
enum class PaperType {
    Type_Unknown,           //未知
    Type_11i,               //11联
    Type_14i,               //14联
    Type_Ovulation_Green,   //绿排
    Type_Ovulation_Blue,    //蓝排
    Type_Early_Pregnancy,   //早孕
    Type_Mau                //尿微量白蛋白
}
