// native-lib: the strip analysis behind the external funs of ui/scan/OpencvAnalyzer.kt
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include <algorithm>
#include <atomic>
#include <cmath>
#include <mutex>
#include <vector>

namespace {

const int ITEM_SIZE = 15;
const int COL_SIZE = 6;
const int MAX_POINTS = 45;

// Error codes, as ScanPage's tips read them from wbAvgRgb[3].
const int ERR_OK = 0;
const int ERR_NOT_FLAT = 1;    // strip tilted or not a clean rectangle
const int ERR_NO_STRIP = 2;    // no strip, or not wholly inside the ROI
const int ERR_UNKNOWN = 3;     // pad count of no known strip kind
const int ERR_TOO_DARK = 4;

// PaperType ordinals
const int TYPE_UNKNOWN = 0;
const int TYPE_11I = 1;
const int TYPE_14I = 2;
const int TYPE_MAU = 6;

std::mutex g_lock;
cv::Mat g_paperImg;            // last good strip, RGBA, horizontal
std::atomic<int> g_paperType(TYPE_UNKNOWN);
std::atomic<int> g_paperColor(0);

struct Kind { int pads; int type; int color; };
// color is the code AppUserUtil.hasPaperRight checks and ScanViewModel maps to project_id.
const Kind KINDS[] = {
    {14, TYPE_14I, 2},
    {11, TYPE_11I, 3},
    {8, TYPE_UNKNOWN, 6},
    {4, TYPE_UNKNOWN, 10},
    {2, TYPE_MAU, 14},
};

cv::Mat toRgb(const cv::Mat &m) {
    cv::Mat rgb;
    if (m.channels() == 4) cv::cvtColor(m, rgb, cv::COLOR_RGBA2RGB);
    else if (m.channels() == 1) cv::cvtColor(m, rgb, cv::COLOR_GRAY2RGB);
    else rgb = m;
    return rgb;
}

cv::Mat toGray(const cv::Mat &m) {
    cv::Mat g;
    if (m.channels() == 4) cv::cvtColor(m, g, cv::COLOR_RGBA2GRAY);
    else if (m.channels() == 3) cv::cvtColor(m, g, cv::COLOR_RGB2GRAY);
    else g = m;
    return g;
}

// RGB 0..255 to h (0..360), s, v (0..1), L (0..100), a, b (signed) as OpenCV's float conversions give.
void rgbToHsvLab(const cv::Vec3f &rgb, float out[6]) {
    cv::Mat px(1, 1, CV_32FC3, cv::Scalar(rgb[0] / 255.f, rgb[1] / 255.f, rgb[2] / 255.f));
    cv::Mat hsv, lab;
    cv::cvtColor(px, hsv, cv::COLOR_RGB2HSV);
    cv::cvtColor(px, lab, cv::COLOR_RGB2Lab);
    cv::Vec3f h = hsv.at<cv::Vec3f>(0, 0), l = lab.at<cv::Vec3f>(0, 0);
    for (int i = 0; i < 3; i++) { out[i] = h[i]; out[3 + i] = l[i]; }
}

// Long axis angle of a rotated rect in degrees, in (-90, 90], and its long/short sides.
double longAxis(const cv::RotatedRect &r, double &len, double &wid) {
    cv::Point2f p[4];
    r.points(p);
    cv::Point2f e1 = p[1] - p[0], e2 = p[2] - p[1];
    double l1 = std::hypot(e1.x, e1.y), l2 = std::hypot(e2.x, e2.y);
    cv::Point2f e = l1 >= l2 ? e1 : e2;
    len = std::max(l1, l2);
    wid = std::min(l1, l2);
    double a = std::atan2(e.y, e.x) * 180.0 / CV_PI;
    if (a > 90) a -= 180;
    if (a <= -90) a += 180;
    return a;
}

// Per column of the strip, the mean colour of the masked pixels within win columns around it (1 x cols, CV_32FC3).
cv::Mat localWhite(const cv::Mat &body, const cv::Mat &mask, int win) {
    cv::Mat f, m, sum, cnt;
    body.convertTo(f, CV_32FC3);
    m = mask != 0;
    m.convertTo(m, CV_32F, 1.0 / 255);
    f.setTo(cv::Scalar::all(0), mask == 0);
    cv::reduce(f, sum, 0, cv::REDUCE_SUM);
    cv::reduce(m, cnt, 0, cv::REDUCE_SUM);
    cv::boxFilter(sum, sum, -1, cv::Size(win | 1, 1), cv::Point(-1, -1), false, cv::BORDER_REFLECT);
    cv::boxFilter(cnt, cnt, -1, cv::Size(win | 1, 1), cv::Point(-1, -1), false, cv::BORDER_REFLECT);
    cv::Scalar all = cv::mean(body, mask);
    cv::Mat out(1, body.cols, CV_32FC3);
    for (int x = 0; x < body.cols; x++) {
        float n = cnt.at<float>(0, x);
        cv::Vec3f s = sum.at<cv::Vec3f>(0, x);
        out.at<cv::Vec3f>(0, x) = n >= 1 ? s / n : cv::Vec3f((float) all[0], (float) all[1], (float) all[2]);
    }
    return out;
}

// Runs of columns (or rows) whose profile is above t; gaps up to maxGap are bridged.
std::vector<cv::Vec2i> runsAbove(const std::vector<float> &p, float t, int maxGap, int minLen) {
    std::vector<cv::Vec2i> runs;
    int n = (int) p.size(), start = -1;
    for (int i = 0; i <= n; i++) {
        bool on = i < n && p[i] > t;
        if (on && start < 0) start = i;
        if (!on && start >= 0) {
            if (!runs.empty() && start - runs.back()[1] - 1 <= maxGap) runs.back()[1] = i - 1;
            else runs.push_back(cv::Vec2i(start, i - 1));
            start = -1;
        }
    }
    std::vector<cv::Vec2i> out;
    for (auto &r : runs) if (r[1] - r[0] + 1 >= minLen) out.push_back(r);
    return out;
}

struct Result {
    int err = ERR_NO_STRIP;
    cv::Vec3f wb;
    std::vector<cv::Point> centers;            // source image coordinates
    std::vector<std::vector<cv::Point>> padBoxes;
    std::vector<std::vector<float>> features;  // h, s, v, L, a, b
    cv::Point2f box[4];
    bool hasBox = false;
    cv::Mat strip;                             // RGB, horizontal
};

Result analyze(const cv::Mat &src, cv::Rect roiRect) {
    Result res;
    roiRect &= cv::Rect(0, 0, src.cols, src.rows);
    if (roiRect.width < 20 || roiRect.height < 10) return res;
    cv::Mat roi = toRgb(src(roiRect));

    // Brightness as max(R,G,B), so that saturated pads count as bright as the white strip.
    std::vector<cv::Mat> ch;
    cv::split(roi, ch);
    cv::Mat v;
    cv::max(ch[0], ch[1], v);
    cv::max(v, ch[2], v);
    cv::GaussianBlur(v, v, cv::Size(5, 5), 0);

    double vMin, vMax;
    cv::minMaxLoc(v, &vMin, &vMax);
    if (vMax < 25) { res.err = ERR_TOO_DARK; return res; }

    cv::Mat mask;
    cv::threshold(v, mask, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
    int kw = std::max(15, roiRect.width / 15);
    cv::morphologyEx(mask, mask, cv::MORPH_CLOSE, cv::getStructuringElement(cv::MORPH_RECT, cv::Size(kw, 5)));
    cv::morphologyEx(mask, mask, cv::MORPH_OPEN, cv::getStructuringElement(cv::MORPH_RECT, cv::Size(5, 5)));

    std::vector<std::vector<cv::Point>> contours;
    cv::findContours(mask, contours, cv::RETR_EXTERNAL, cv::CHAIN_APPROX_SIMPLE);
    int best = -1;
    double bestArea = 0;
    for (size_t i = 0; i < contours.size(); i++) {
        double area = cv::contourArea(contours[i]);
        if (area < 0.002 * roiRect.area()) continue;
        double len, wid;
        longAxis(cv::minAreaRect(contours[i]), len, wid);
        if (wid < 4 || len < 3 * wid || len < 0.2 * roiRect.width) continue;
        if (area > bestArea) { bestArea = area; best = (int) i; }
    }
    if (best < 0) return res;

    // The strip must stand out from what lies around it.
    cv::Mat inMask = cv::Mat::zeros(v.size(), CV_8U);
    cv::drawContours(inMask, contours, best, cv::Scalar(255), cv::FILLED);
    double inV = cv::mean(v, inMask)[0], outV = cv::mean(v, ~inMask)[0];
    if (inV - outV < 30) return res;

    cv::RotatedRect rr = cv::minAreaRect(contours[best]);
    rr.points(res.box);
    for (auto &p : res.box) p += cv::Point2f((float) roiRect.x, (float) roiRect.y);
    res.hasBox = true;

    cv::Rect br = cv::boundingRect(contours[best]);
    if (br.x <= 1 || br.y <= 1 || br.x + br.width >= roiRect.width - 1 || br.y + br.height >= roiRect.height - 1)
        return res;  // ERR_NO_STRIP: not wholly inside

    double len, wid;
    double angle = longAxis(rr, len, wid);
    if (std::fabs(angle) > 10 || bestArea < 0.85 * len * wid) { res.err = ERR_NOT_FLAT; return res; }

    // Straighten the strip into a len x wid image.
    int L = (int) std::lround(len), H = (int) std::lround(wid);
    cv::Mat M = cv::getRotationMatrix2D(rr.center, angle, 1.0);
    M.at<double>(0, 2) += L / 2.0 - rr.center.x;
    M.at<double>(1, 2) += H / 2.0 - rr.center.y;
    cv::warpAffine(roi, res.strip, M, cv::Size(L, H), cv::INTER_LINEAR, cv::BORDER_REPLICATE);
    cv::Mat Minv;
    cv::invertAffineTransform(M, Minv);

    int m = 2 + H / 12;
    if (L - 2 * m < 10 || H - 2 * m < 4) return res;
    cv::Rect inner(m, m, L - 2 * m, H - 2 * m);
    cv::Mat body = res.strip(inner);

    // White: the brightest, least coloured pixels (score L - C/2) near each column, within 6 of
    // the local top score.
    int win = 3 * H;
    cv::Mat bodyF, lab;
    body.convertTo(bodyF, CV_32FC3, 1.0 / 255);
    cv::cvtColor(bodyF, lab, cv::COLOR_RGB2Lab);
    std::vector<cv::Mat> lch;
    cv::split(lab, lch);
    cv::Mat chroma, score;
    cv::magnitude(lch[1], lch[2], chroma);
    score = lch[0] - 0.5 * chroma;
    cv::Mat whiteMask(body.size(), CV_8U, cv::Scalar(0));
    int step = std::max(4, H / 2);
    for (int x0 = 0; x0 < body.cols; x0 += step) {
        int c = x0 + step / 2;
        cv::Range wr(std::max(0, c - win / 2), std::min(body.cols, c + win / 2 + 1));
        cv::Mat w = score.colRange(wr).clone();
        std::vector<float> vals(w.begin<float>(), w.end<float>());
        auto top = vals.begin() + (vals.size() * 95) / 100;
        std::nth_element(vals.begin(), top, vals.end());
        cv::Range cr(x0, std::min(body.cols, x0 + step));
        cv::Mat part = whiteMask.colRange(cr);
        part.setTo(255, score.colRange(cr) >= *top - 6);
    }
    if (cv::countNonZero(whiteMask) < (int) body.total() / 10) return res;
    if (cv::mean(chroma, whiteMask)[0] > 25) return res;  // not a white strip

    // Distance of every pixel from the white around it, in Lab, so that uneven light along the
    // strip does not read as pads.
    cv::Mat white = localWhite(body, whiteMask, win), whiteF, whiteLab;
    white.convertTo(whiteF, CV_32FC3, 1.0 / 255);
    cv::cvtColor(whiteF, whiteLab, cv::COLOR_RGB2Lab);
    cv::Mat diff = lab - cv::repeat(whiteLab, body.rows, 1);
    cv::Mat dist;
    {
        std::vector<cv::Mat> d;
        cv::split(diff, d);
        dist = d[0].mul(d[0]) + d[1].mul(d[1]) + d[2].mul(d[2]);
        cv::sqrt(dist, dist);
    }
    const float T = 8.f;
    int bh = body.rows;
    cv::Mat band = dist.rowRange(bh * 3 / 10, std::max(bh * 3 / 10 + 1, bh * 7 / 10));
    cv::Mat colMean;
    cv::reduce(band, colMean, 0, cv::REDUCE_AVG);
    std::vector<float> prof(colMean.begin<float>(), colMean.end<float>());
    std::vector<cv::Vec2i> pads = runsAbove(prof, T, std::max(1, H / 12), std::max(3, H / 4));

    // White average from the columns away from the pads.
    cv::Mat bgCols(1, body.cols, CV_8U, cv::Scalar(255));
    for (auto &r : pads)
        bgCols.colRange(std::max(0, r[0] - H / 8), std::min(body.cols, r[1] + H / 8 + 1)).setTo(0);
    cv::Mat bgMask = cv::repeat(bgCols, bh, 1) & whiteMask;
    if (cv::countNonZero(bgMask) > 0) white = localWhite(body, bgMask, win);
    else bgMask = whiteMask;
    cv::Scalar wb = cv::mean(body, bgMask);
    res.wb = cv::Vec3f((float) wb[0], (float) wb[1], (float) wb[2]);
    if ((wb[0] + wb[1] + wb[2]) / 3 < 90) { res.err = ERR_TOO_DARK; return res; }

    const Kind *kind = nullptr;
    for (auto &k : KINDS) if (k.pads == (int) pads.size()) kind = &k;
    if (!kind) { res.err = ERR_UNKNOWN; return res; }

    for (auto &r : pads) {
        // Vertical extent of the pad within its columns, then its inner half.
        cv::Mat colsDist = dist.colRange(r[0], r[1] + 1), rowMean;
        cv::reduce(colsDist, rowMean, 1, cv::REDUCE_AVG);
        std::vector<float> rp(rowMean.begin<float>(), rowMean.end<float>());
        std::vector<cv::Vec2i> ext = runsAbove(rp, T, bh, 1);
        int y0 = ext.empty() ? 0 : ext.front()[0], y1 = ext.empty() ? bh - 1 : ext.back()[1];
        int pw = r[1] - r[0] + 1, ph = y1 - y0 + 1;
        cv::Rect s(r[0] + pw / 4, y0 + ph / 4, std::max(1, pw / 2), std::max(1, ph / 2));
        cv::Scalar c = cv::mean(body(s));
        // White balance: the strip's white beside the pad becomes 255,255,255.
        cv::Vec3f w = white.at<cv::Vec3f>(0, (r[0] + r[1]) / 2), bal;
        for (int i = 0; i < 3; i++) bal[i] = (float) std::min(255.0, c[i] * 255.0 / std::max(1.0f, w[i]));
        float f[6];
        rgbToHsvLab(bal, f);
        res.features.push_back(std::vector<float>(f, f + 6));

        auto toSrc = [&](double x, double y) {
            x += m; y += m;
            return cv::Point((int) std::lround(Minv.at<double>(0, 0) * x + Minv.at<double>(0, 1) * y + Minv.at<double>(0, 2)) + roiRect.x,
                             (int) std::lround(Minv.at<double>(1, 0) * x + Minv.at<double>(1, 1) * y + Minv.at<double>(1, 2)) + roiRect.y);
        };
        res.centers.push_back(toSrc((r[0] + r[1]) / 2.0, (y0 + y1) / 2.0));
        res.padBoxes.push_back({toSrc(r[0], y0), toSrc(r[1], y0), toSrc(r[1], y1), toSrc(r[0], y1)});
    }
    g_paperType = kind->type;
    g_paperColor = kind->color;
    res.err = ERR_OK;
    return res;
}

// Corners tl, tr, br, bl of the largest rectangular contour, found on edges and on an Otsu threshold.
bool findQuad(const cv::Mat &img, std::vector<cv::Point2f> &quad) {
    if (img.empty()) return false;
    cv::Mat gray = toGray(img);
    if (gray.depth() != CV_8U) gray.convertTo(gray, CV_8U);
    cv::GaussianBlur(gray, gray, cv::Size(5, 5), 0);
    cv::Mat edges, bin;
    cv::Canny(gray, edges, 50, 150);
    cv::dilate(edges, edges, cv::Mat(), cv::Point(-1, -1), 2);
    cv::threshold(gray, bin, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
    double imgArea = (double) gray.total(), bestArea = 0;
    for (const cv::Mat &mask : {edges, bin}) {
        std::vector<std::vector<cv::Point>> contours;
        cv::findContours(mask.clone(), contours, cv::RETR_EXTERNAL, cv::CHAIN_APPROX_SIMPLE);
        for (auto &c : contours) {
            double area = cv::contourArea(c);
            if (area < 0.01 * imgArea || area > 0.98 * imgArea || area <= bestArea) continue;
            std::vector<cv::Point> approx;
            cv::approxPolyDP(c, approx, 0.02 * cv::arcLength(c, true), true);
            std::vector<cv::Point2f> pts;
            if (approx.size() == 4 && cv::isContourConvex(approx)) {
                for (auto &p : approx) pts.push_back(cv::Point2f((float) p.x, (float) p.y));
            } else {
                cv::RotatedRect r = cv::minAreaRect(c);
                if (area < 0.85 * r.size.area()) continue;
                cv::Point2f p[4];
                r.points(p);
                pts.assign(p, p + 4);
            }
            bestArea = area;
            quad = pts;
        }
    }
    if (quad.size() != 4) return false;
    // Order: smallest x+y is top-left, largest is bottom-right; smallest y-x is top-right.
    std::vector<cv::Point2f> o(4);
    auto sum = [](const cv::Point2f &p) { return p.x + p.y; };
    auto dif = [](const cv::Point2f &p) { return p.y - p.x; };
    o[0] = *std::min_element(quad.begin(), quad.end(), [&](auto &a, auto &b) { return sum(a) < sum(b); });
    o[2] = *std::max_element(quad.begin(), quad.end(), [&](auto &a, auto &b) { return sum(a) < sum(b); });
    o[1] = *std::min_element(quad.begin(), quad.end(), [&](auto &a, auto &b) { return dif(a) < dif(b); });
    o[3] = *std::max_element(quad.begin(), quad.end(), [&](auto &a, auto &b) { return dif(a) < dif(b); });
    quad = o;
    return true;
}

jlong getLong(JNIEnv *env, jobject o, jclass c, const char *name) {
    return env->GetLongField(o, env->GetFieldID(c, name, "J"));
}

jint getInt(JNIEnv *env, jobject o, jclass c, const char *name) {
    return env->GetIntField(o, env->GetFieldID(c, name, "I"));
}

}  // namespace

extern "C" {

JNIEXPORT jlong JNICALL
Java_cn_alvorio_doctorwu_ui_scan_OpencvAnalyzer_analyzeImage(JNIEnv *env, jobject, jobject args) {
    jclass c = env->GetObjectClass(args);
    cv::Mat &src = *(cv::Mat *) getLong(env, args, c, "pSrcImgBuff");
    cv::Mat *ret = (cv::Mat *) getLong(env, args, c, "pRetImgBuff");
    cv::Mat *roiRot = (cv::Mat *) getLong(env, args, c, "pRoiRotImgBuff");
    cv::Mat *xy = (cv::Mat *) getLong(env, args, c, "pXYBuff");
    cv::Mat *hsvLab = (cv::Mat *) getLong(env, args, c, "pHsvLabBuff");
    cv::Rect roi(getInt(env, args, c, "roiX"), getInt(env, args, c, "roiY"),
                 getInt(env, args, c, "roiW"), getInt(env, args, c, "roiH"));
    bool draw = getInt(env, args, c, "bDraw") != 0;
    jdoubleArray wbArr = (jdoubleArray) env->GetObjectField(args, env->GetFieldID(c, "wbAvgRgb", "[D"));

    Result r = src.empty() ? Result() : analyze(src, roi);

    if (ret) {
        if (src.channels() == 4) src.copyTo(*ret);
        else if (src.channels() == 3) cv::cvtColor(src, *ret, cv::COLOR_RGB2RGBA);
        else if (!src.empty()) cv::cvtColor(src, *ret, cv::COLOR_GRAY2RGBA);
        if (draw && r.hasBox && !ret->empty()) {
            int t = std::max(2, ret->cols / 300);
            std::vector<cv::Point> box;
            for (auto &p : r.box) box.push_back(cv::Point((int) std::lround(p.x), (int) std::lround(p.y)));
            cv::Scalar col = r.err == ERR_OK ? cv::Scalar(0, 255, 0, 255) : cv::Scalar(255, 0, 0, 255);
            cv::polylines(*ret, std::vector<std::vector<cv::Point>>{box}, true, col, t);
            cv::polylines(*ret, r.padBoxes, true, cv::Scalar(0, 0, 255, 255), std::max(1, t / 2));
        }
    }
    if (xy) {
        xy->create(3, MAX_POINTS, CV_32SC1);
        xy->setTo(cv::Scalar(0));
        int n = std::min((int) r.centers.size(), MAX_POINTS);
        xy->at<int>(0, 0) = n;
        for (int i = 0; i < n; i++) {
            xy->at<int>(1, i) = r.centers[i].x;
            xy->at<int>(2, i) = r.centers[i].y;
        }
    }
    if (hsvLab) {
        hsvLab->create(ITEM_SIZE, COL_SIZE, CV_32FC1);
        hsvLab->setTo(cv::Scalar(0));
        for (int i = 0; i < (int) r.features.size() && i < ITEM_SIZE; i++)
            for (int j = 0; j < COL_SIZE; j++) hsvLab->at<float>(i, j) = r.features[i][j];
    }
    if (roiRot && !r.strip.empty()) cv::cvtColor(r.strip, *roiRot, cv::COLOR_RGB2RGBA);
    if (r.err == ERR_OK) {
        std::lock_guard<std::mutex> g(g_lock);
        cv::cvtColor(r.strip, g_paperImg, cv::COLOR_RGB2RGBA);
    }
    if (wbArr) {
        jdouble wb[4] = {r.wb[0], r.wb[1], r.wb[2], (jdouble) r.err};
        env->SetDoubleArrayRegion(wbArr, 0, 4, wb);
    }
    return r.err;
}

JNIEXPORT jint JNICALL
Java_cn_alvorio_doctorwu_ui_scan_OpencvAnalyzer_GetPaperType(JNIEnv *, jobject) {
    return g_paperType;
}

JNIEXPORT jint JNICALL
Java_cn_alvorio_doctorwu_ui_scan_OpencvAnalyzer_GetPaperColor(JNIEnv *, jobject) {
    return g_paperColor;
}

JNIEXPORT void JNICALL
Java_cn_alvorio_doctorwu_ui_scan_OpencvAnalyzer_GetPaperImg(JNIEnv *, jobject, jlong pAddr) {
    if (!pAddr) return;
    std::lock_guard<std::mutex> g(g_lock);
    g_paperImg.copyTo(*(cv::Mat *) pAddr);
}

JNIEXPORT jboolean JNICALL
Java_cn_alvorio_doctorwu_ui_scan_OpencvAnalyzer_detectShape(JNIEnv *, jobject, jlong matAddress) {
    std::vector<cv::Point2f> quad;
    return matAddress && findQuad(*(cv::Mat *) matAddress, quad);
}

JNIEXPORT jboolean JNICALL
Java_cn_alvorio_doctorwu_ui_scan_OpencvAnalyzer_detectShapeAndCropImage(JNIEnv *, jobject, jlong matAddress, jlong matResult) {
    if (!matAddress || !matResult) return false;
    cv::Mat &img = *(cv::Mat *) matAddress;
    std::vector<cv::Point2f> q;
    if (!findQuad(img, q)) return false;
    float w = (float) std::max(cv::norm(q[1] - q[0]), cv::norm(q[2] - q[3]));
    float h = (float) std::max(cv::norm(q[3] - q[0]), cv::norm(q[2] - q[1]));
    std::vector<cv::Point2f> dst = {{0, 0}, {w - 1, 0}, {w - 1, h - 1}, {0, h - 1}};
    cv::Mat P = cv::getPerspectiveTransform(q, dst);
    cv::Mat out;
    cv::warpPerspective(img, out, P, cv::Size((int) w, (int) h));
    out.copyTo(*(cv::Mat *) matResult);
    return true;
}

}
