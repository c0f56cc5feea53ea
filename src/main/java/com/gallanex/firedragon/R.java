package com.gallanex.firedragon;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_arrow_down = 0x7f080028;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_arrow_right = 0x7f080029;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_checkmark = 0x7f08002a;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_error = 0x7f08002b;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_file = 0x7f08002c;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_forward = 0x7f08002d;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_pkg = 0x7f08002e;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_reactnavigation_elements_backicon = 0x7f08002f;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_reactnavigation_elements_backiconmask = 0x7f080030;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_reactnavigation_elements_clearicon = 0x7f080031;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_reactnavigation_elements_closeicon = 0x7f080032;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_reactnavigation_elements_searchicon = 0x7f080033;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_sitemap = 0x7f080034;

    public static int __node_modules_pnpm_exporouter57012_0e5b60f4c7836bff19d0bb2711c2bc24_node_modules_exporouter_assets_unmatched = 0x7f080035;

    public static int __node_modules_pnpm_expoui57010_babelcore7297_typesreact19218_expo57012_reactdom1928__43b7b277a80f090dd83daa76a93ce859_node_modules_expo_ui_assets_keyboard_arrow_down = 0x7f080036;

    public static int assets_home_featureentryaudio = 0x7f080086;

    public static int assets_home_featureentrymyvoice = 0x7f080087;

    public static int assets_home_featureentrytext = 0x7f080088;

    public static int assets_home_iconhelpglass = 0x7f080089;

    public static int assets_home_iconmemberglass = 0x7f08008a;

    public static int assets_home_iconmicglass = 0x7f08008b;

    public static int assets_home_navhomeglass = 0x7f08008c;

    public static int assets_home_navhomeglassinactive = 0x7f08008d;

    public static int assets_home_navsettingsglass = 0x7f08008e;

    public static int assets_home_navsettingsglassinactive = 0x7f08008f;

    public static int assets_home_navvoicesurface = 0x7f080090;

    public static int assets_home_navvoicewaveform = 0x7f080091;

    public static int assets_home_recordmicglass = 0x7f080092;

    public static int assets_icon = 0x7f080093;

    public static int assets_original_app_update_dialog_close = 0x7f080094;

    public static int assets_original_app_update_dialog_default = 0x7f080095;

    public static int assets_original_check_cancellation_normal = 0x7f080096;

    public static int assets_original_check_cancellation_selector = 0x7f080097;

    public static int assets_original_check_collection_normal = 0x7f080098;

    public static int assets_original_check_collection_selector = 0x7f080099;

    public static int assets_original_check_dialog_course_normal = 0x7f08009a;

    public static int assets_original_check_dialog_course_selector = 0x7f08009b;

    public static int assets_original_check_dialog_report_normal = 0x7f08009c;

    public static int assets_original_check_dialog_report_selector = 0x7f08009d;

    public static int assets_original_check_normal = 0x7f08009e;

    public static int assets_original_check_protocol_normal = 0x7f08009f;

    public static int assets_original_check_protocol_selector = 0x7f0800a0;

    public static int assets_original_check_selector = 0x7f0800a1;

    public static int assets_original_cloudbenefits_benefit1 = 0x7f0800a2;

    public static int assets_original_cloudbenefits_benefit142 = 0x7f0800a3;

    public static int assets_original_cloudbenefits_benefit143 = 0x7f0800a4;

    public static int assets_original_cloudbenefits_benefit144 = 0x7f0800a5;

    public static int assets_original_cloudbenefits_benefit145 = 0x7f0800a6;

    public static int assets_original_cloudbenefits_benefit146 = 0x7f0800a7;

    public static int assets_original_cloudbenefits_benefit147 = 0x7f0800a8;

    public static int assets_original_cloudbenefits_benefit148 = 0x7f0800a9;

    public static int assets_original_cloudbenefits_benefit149 = 0x7f0800aa;

    public static int assets_original_cloudbenefits_benefit168 = 0x7f0800ab;

    public static int assets_original_cloudbenefits_benefit169 = 0x7f0800ac;

    public static int assets_original_cloudbenefits_benefit171 = 0x7f0800ad;

    public static int assets_original_cloudbenefits_benefit172 = 0x7f0800ae;

    public static int assets_original_cloudbenefits_benefit173 = 0x7f0800af;

    public static int assets_original_cloudbenefits_benefit2 = 0x7f0800b0;

    public static int assets_original_cloudbenefits_benefit3 = 0x7f0800b1;

    public static int assets_original_cloudbenefits_benefit4 = 0x7f0800b2;

    public static int assets_original_cloudbenefits_benefit5 = 0x7f0800b3;

    public static int assets_original_cloudbenefits_benefit6 = 0x7f0800b4;

    public static int assets_original_cloudbenefits_benefit7 = 0x7f0800b5;

    public static int assets_original_cloudbenefits_benefit8 = 0x7f0800b6;

    public static int assets_original_cloudtimbres_timbre1263 = 0x7f0800b7;

    public static int assets_original_cloudtimbres_timbre1264 = 0x7f0800b8;

    public static int assets_original_cloudtimbres_timbre1265 = 0x7f0800b9;

    public static int assets_original_cloudtimbres_timbre1266 = 0x7f0800ba;

    public static int assets_original_cloudtimbres_timbre1267 = 0x7f0800bb;

    public static int assets_original_cloudtimbres_timbre1268 = 0x7f0800bc;

    public static int assets_original_cloudtimbres_timbre1269 = 0x7f0800bd;

    public static int assets_original_cloudtimbres_timbre1270 = 0x7f0800be;

    public static int assets_original_cloudtimbres_timbre1271 = 0x7f0800bf;

    public static int assets_original_cloudtimbres_timbre1272 = 0x7f0800c0;

    public static int assets_original_cloudtimbres_timbre1273 = 0x7f0800c1;

    public static int assets_original_cloudtimbres_timbre1274 = 0x7f0800c2;

    public static int assets_original_cloudtimbres_timbre1275 = 0x7f0800c3;

    public static int assets_original_cloudtimbres_timbre1276 = 0x7f0800c4;

    public static int assets_original_cloudtimbres_timbre1277 = 0x7f0800c5;

    public static int assets_original_cloudtimbres_timbre1278 = 0x7f0800c6;

    public static int assets_original_cloudtimbres_timbre1279 = 0x7f0800c7;

    public static int assets_original_cloudtimbres_timbre1280 = 0x7f0800c8;

    public static int assets_original_cloudtimbres_timbre1281 = 0x7f0800c9;

    public static int assets_original_cloudtimbres_timbre1282 = 0x7f0800ca;

    public static int assets_original_cloudtimbres_timbre1283 = 0x7f0800cb;

    public static int assets_original_cloudtimbres_timbre1284 = 0x7f0800cc;

    public static int assets_original_cloudtimbres_timbre1285 = 0x7f0800cd;

    public static int assets_original_cloudtimbres_timbre1286 = 0x7f0800ce;

    public static int assets_original_cloudtimbres_timbre1287 = 0x7f0800cf;

    public static int assets_original_cloudtimbres_timbre1288 = 0x7f0800d0;

    public static int assets_original_cloudtimbres_timbre1289 = 0x7f0800d1;

    public static int assets_original_cloudtimbres_timbre1290 = 0x7f0800d2;

    public static int assets_original_cloudtimbres_timbre1291 = 0x7f0800d3;

    public static int assets_original_cloudtimbres_timbre1292 = 0x7f0800d4;

    public static int assets_original_cloudtimbres_timbre1293 = 0x7f0800d5;

    public static int assets_original_cloudtimbres_timbre1294 = 0x7f0800d6;

    public static int assets_original_cloudtimbres_timbre1295 = 0x7f0800d7;

    public static int assets_original_cloudtimbres_timbre1296 = 0x7f0800d8;

    public static int assets_original_cloudtimbres_timbre1297 = 0x7f0800d9;

    public static int assets_original_cloudtimbres_timbre1298 = 0x7f0800da;

    public static int assets_original_cloudtimbres_timbre1299 = 0x7f0800db;

    public static int assets_original_cloudtimbres_timbre1300 = 0x7f0800dc;

    public static int assets_original_cloudtimbres_timbre1301 = 0x7f0800dd;

    public static int assets_original_cloudtimbres_timbre1302 = 0x7f0800de;

    public static int assets_original_cloudtimbres_timbre1303 = 0x7f0800df;

    public static int assets_original_cloudtimbres_timbre1304 = 0x7f0800e0;

    public static int assets_original_cloudtimbres_timbre1305 = 0x7f0800e1;

    public static int assets_original_cloudtimbres_timbre1306 = 0x7f0800e2;

    public static int assets_original_cloudtimbres_timbre1307 = 0x7f0800e3;

    public static int assets_original_cloudtimbres_timbre1308 = 0x7f0800e4;

    public static int assets_original_cloudtimbres_timbre1309 = 0x7f0800e5;

    public static int assets_original_cloudtimbres_timbre1310 = 0x7f0800e6;

    public static int assets_original_cloudtimbres_timbre1311 = 0x7f0800e7;

    public static int assets_original_cloudtimbres_timbre1312 = 0x7f0800e8;

    public static int assets_original_cloudtimbres_timbre1313 = 0x7f0800e9;

    public static int assets_original_cloudtimbres_timbre1314 = 0x7f0800ea;

    public static int assets_original_cloudtimbres_timbre1315 = 0x7f0800eb;

    public static int assets_original_cloudtimbres_timbre1316 = 0x7f0800ec;

    public static int assets_original_cloudtimbres_timbre1317 = 0x7f0800ed;

    public static int assets_original_cloudtimbres_timbre1318 = 0x7f0800ee;

    public static int assets_original_cloudtimbres_timbre1319 = 0x7f0800ef;

    public static int assets_original_cloudtimbres_timbre1320 = 0x7f0800f0;

    public static int assets_original_cloudtimbres_timbre1321 = 0x7f0800f1;

    public static int assets_original_cloudtimbres_timbre1322 = 0x7f0800f2;

    public static int assets_original_cloudtimbres_timbre1323 = 0x7f0800f3;

    public static int assets_original_cloudtimbres_timbre1324 = 0x7f0800f4;

    public static int assets_original_cloudtimbres_timbre1325 = 0x7f0800f5;

    public static int assets_original_cloudtimbres_timbre1326 = 0x7f0800f6;

    public static int assets_original_cloudtimbres_timbre1327 = 0x7f0800f7;

    public static int assets_original_cloudtimbres_timbre1328 = 0x7f0800f8;

    public static int assets_original_cloudtimbres_timbre1329 = 0x7f0800f9;

    public static int assets_original_cloudtimbres_timbre1330 = 0x7f0800fa;

    public static int assets_original_cloudtimbres_timbre1331 = 0x7f0800fb;

    public static int assets_original_cloudtimbres_timbre1332 = 0x7f0800fc;

    public static int assets_original_cloudtimbres_timbre1333 = 0x7f0800fd;

    public static int assets_original_cloudtimbres_timbre1334 = 0x7f0800fe;

    public static int assets_original_cloudtimbres_timbre1335 = 0x7f0800ff;

    public static int assets_original_cloudtimbres_timbre1336 = 0x7f080100;

    public static int assets_original_cloudtimbres_timbre1337 = 0x7f080101;

    public static int assets_original_cloudtimbres_timbre1338 = 0x7f080102;

    public static int assets_original_cloudtimbres_timbre1339 = 0x7f080103;

    public static int assets_original_cloudtimbres_timbre1340 = 0x7f080104;

    public static int assets_original_cloudtimbres_timbre1341 = 0x7f080105;

    public static int assets_original_cloudtimbres_timbre1342 = 0x7f080106;

    public static int assets_original_cloudtimbres_timbre1343 = 0x7f080107;

    public static int assets_original_cloudtimbres_timbre1344 = 0x7f080108;

    public static int assets_original_cloudtimbres_timbre1345 = 0x7f080109;

    public static int assets_original_cloudtimbres_timbre1346 = 0x7f08010a;

    public static int assets_original_cloudtimbres_timbre1347 = 0x7f08010b;

    public static int assets_original_cloudtimbres_timbre1348 = 0x7f08010c;

    public static int assets_original_cloudtimbres_timbre1349 = 0x7f08010d;

    public static int assets_original_cloudtimbres_timbre1350 = 0x7f08010e;

    public static int assets_original_cloudtimbres_timbre1351 = 0x7f08010f;

    public static int assets_original_cloudtimbres_timbre1352 = 0x7f080110;

    public static int assets_original_cloudtimbres_timbre1353 = 0x7f080111;

    public static int assets_original_cloudtimbres_timbre1354 = 0x7f080112;

    public static int assets_original_cloudtimbres_timbre1355 = 0x7f080113;

    public static int assets_original_cloudtimbres_timbre1356 = 0x7f080114;

    public static int assets_original_cloudtimbres_timbre1357 = 0x7f080115;

    public static int assets_original_cloudtimbres_timbre1358 = 0x7f080116;

    public static int assets_original_cloudtimbres_timbre1359 = 0x7f080117;

    public static int assets_original_cloudtimbres_timbre1360 = 0x7f080118;

    public static int assets_original_cloudtimbres_timbre1361 = 0x7f080119;

    public static int assets_original_cloudtimbres_timbre1362 = 0x7f08011a;

    public static int assets_original_cloudtimbres_timbre1363 = 0x7f08011b;

    public static int assets_original_cloudtimbres_timbre1364 = 0x7f08011c;

    public static int assets_original_cloudtimbres_timbre1365 = 0x7f08011d;

    public static int assets_original_cloudtimbres_timbre1366 = 0x7f08011e;

    public static int assets_original_cloudtimbres_timbre1367 = 0x7f08011f;

    public static int assets_original_cloudtimbres_timbre1368 = 0x7f080120;

    public static int assets_original_cloudtimbres_timbre1369 = 0x7f080121;

    public static int assets_original_cloudtimbres_timbre1370 = 0x7f080122;

    public static int assets_original_cloudtimbres_timbre1371 = 0x7f080123;

    public static int assets_original_cloudtimbres_timbre1372 = 0x7f080124;

    public static int assets_original_cloudtimbres_timbre1373 = 0x7f080125;

    public static int assets_original_cloudtimbres_timbre1374 = 0x7f080126;

    public static int assets_original_cloudtimbres_timbre1375 = 0x7f080127;

    public static int assets_original_cloudtimbres_timbre1376 = 0x7f080128;

    public static int assets_original_cloudtimbres_timbre1377 = 0x7f080129;

    public static int assets_original_cloudtimbres_timbre1378 = 0x7f08012a;

    public static int assets_original_cloudtimbres_timbre1379 = 0x7f08012b;

    public static int assets_original_cloudtimbres_timbre1380 = 0x7f08012c;

    public static int assets_original_cloudtimbres_timbre1381 = 0x7f08012d;

    public static int assets_original_cloudtimbres_timbre1382 = 0x7f08012e;

    public static int assets_original_cloudtimbres_timbre1383 = 0x7f08012f;

    public static int assets_original_cloudtimbres_timbre1384 = 0x7f080130;

    public static int assets_original_cloudtimbres_timbre1385 = 0x7f080131;

    public static int assets_original_cloudtimbres_timbre1386 = 0x7f080132;

    public static int assets_original_cloudtimbres_timbre1387 = 0x7f080133;

    public static int assets_original_cloudtimbres_timbre1388 = 0x7f080134;

    public static int assets_original_cloudtimbres_timbre1389 = 0x7f080135;

    public static int assets_original_cloudtimbres_timbre1390 = 0x7f080136;

    public static int assets_original_cloudtimbres_timbre1391 = 0x7f080137;

    public static int assets_original_cloudtimbres_timbre1392 = 0x7f080138;

    public static int assets_original_cloudtimbres_timbre1393 = 0x7f080139;

    public static int assets_original_cloudtimbres_timbre1394 = 0x7f08013a;

    public static int assets_original_cloudtimbres_timbre1395 = 0x7f08013b;

    public static int assets_original_cloudtimbres_timbre1396 = 0x7f08013c;

    public static int assets_original_cloudtimbres_timbre1397 = 0x7f08013d;

    public static int assets_original_cloudtimbres_timbre1398 = 0x7f08013e;

    public static int assets_original_cloudtimbres_timbre1399 = 0x7f08013f;

    public static int assets_original_cloudtimbres_timbre1400 = 0x7f080140;

    public static int assets_original_cloudtimbres_timbre1401 = 0x7f080141;

    public static int assets_original_cloudtimbres_timbre1402 = 0x7f080142;

    public static int assets_original_cloudtimbres_timbre1403 = 0x7f080143;

    public static int assets_original_cloudtimbres_timbre1404 = 0x7f080144;

    public static int assets_original_cloudtimbres_timbre1405 = 0x7f080145;

    public static int assets_original_cloudtimbres_timbre1406 = 0x7f080146;

    public static int assets_original_cloudtimbres_timbre1407 = 0x7f080147;

    public static int assets_original_cloudtimbres_timbre1408 = 0x7f080148;

    public static int assets_original_cloudtimbres_timbre1409 = 0x7f080149;

    public static int assets_original_cloudtimbres_timbre1410 = 0x7f08014a;

    public static int assets_original_cloudtimbres_timbre1411 = 0x7f08014b;

    public static int assets_original_cloudtimbres_timbre1412 = 0x7f08014c;

    public static int assets_original_cloudtimbres_timbre1413 = 0x7f08014d;

    public static int assets_original_cloudtimbres_timbre1414 = 0x7f08014e;

    public static int assets_original_cloudtimbres_timbre1415 = 0x7f08014f;

    public static int assets_original_cloudtimbres_timbre1416 = 0x7f080150;

    public static int assets_original_cloudtimbres_timbre1417 = 0x7f080151;

    public static int assets_original_cloudtimbres_timbre1418 = 0x7f080152;

    public static int assets_original_cloudtimbres_timbre1419 = 0x7f080153;

    public static int assets_original_cloudtimbres_timbre1420 = 0x7f080154;

    public static int assets_original_cloudtimbres_timbre1421 = 0x7f080155;

    public static int assets_original_cloudtimbres_timbre1422 = 0x7f080156;

    public static int assets_original_cloudtimbres_timbre1423 = 0x7f080157;

    public static int assets_original_cloudtimbres_timbre1424 = 0x7f080158;

    public static int assets_original_cloudtimbres_timbre1425 = 0x7f080159;

    public static int assets_original_cloudtimbres_timbre1426 = 0x7f08015a;

    public static int assets_original_cloudtimbres_timbre1427 = 0x7f08015b;

    public static int assets_original_cloudtimbres_timbre1428 = 0x7f08015c;

    public static int assets_original_cloudtimbres_timbre1429 = 0x7f08015d;

    public static int assets_original_cloudtimbres_timbre1430 = 0x7f08015e;

    public static int assets_original_cloudtimbres_timbre1431 = 0x7f08015f;

    public static int assets_original_cloudtimbres_timbre1432 = 0x7f080160;

    public static int assets_original_cloudtimbres_timbre1433 = 0x7f080161;

    public static int assets_original_cloudtimbres_timbre1434 = 0x7f080162;

    public static int assets_original_cloudtimbres_timbre1435 = 0x7f080163;

    public static int assets_original_cloudtimbres_timbre1436 = 0x7f080164;

    public static int assets_original_cloudtimbres_timbre1437 = 0x7f080165;

    public static int assets_original_cloudtimbres_timbre257 = 0x7f080166;

    public static int assets_original_cloudtimbres_timbre261 = 0x7f080167;

    public static int assets_original_cloudtimbres_timbre264 = 0x7f080168;

    public static int assets_original_cloudtimbres_timbre265 = 0x7f080169;

    public static int assets_original_cloudtimbres_timbre266 = 0x7f08016a;

    public static int assets_original_cloudtimbres_timbre267 = 0x7f08016b;

    public static int assets_original_cloudtimbres_timbre268 = 0x7f08016c;

    public static int assets_original_cloudtimbres_timbre383 = 0x7f08016d;

    public static int assets_original_cloudtimbres_timbre384 = 0x7f08016e;

    public static int assets_original_cloudtimbres_timbre385 = 0x7f08016f;

    public static int assets_original_cloudtimbres_timbre386 = 0x7f080170;

    public static int assets_original_cloudtimbres_timbre387 = 0x7f080171;

    public static int assets_original_cloudtimbres_timbre388 = 0x7f080172;

    public static int assets_original_cloudtimbres_timbre389 = 0x7f080173;

    public static int assets_original_cloudtimbres_timbre390 = 0x7f080174;

    public static int assets_original_cloudtimbres_timbre392 = 0x7f080175;

    public static int assets_original_cloudtimbres_timbre393 = 0x7f080176;

    public static int assets_original_cloudtimbres_timbre394 = 0x7f080177;

    public static int assets_original_cloudtimbres_timbre395 = 0x7f080178;

    public static int assets_original_cloudtimbres_timbre396 = 0x7f080179;

    public static int assets_original_cloudtimbres_timbre397 = 0x7f08017a;

    public static int assets_original_cloudtimbres_timbre398 = 0x7f08017b;

    public static int assets_original_cloudtimbres_timbre532 = 0x7f08017c;

    public static int assets_original_cloudtimbres_timbre533 = 0x7f08017d;

    public static int assets_original_cloudtimbres_timbre534 = 0x7f08017e;

    public static int assets_original_cloudtimbres_timbre536 = 0x7f08017f;

    public static int assets_original_cloudtimbres_timbre537 = 0x7f080180;

    public static int assets_original_cloudtimbres_timbre538 = 0x7f080181;

    public static int assets_original_cloudtimbres_timbre567 = 0x7f080182;

    public static int assets_original_cloudtimbres_timbre568 = 0x7f080183;

    public static int assets_original_cloudtimbres_timbre569 = 0x7f080184;

    public static int assets_original_cloudtimbres_timbre570 = 0x7f080185;

    public static int assets_original_cloudtimbres_timbre571 = 0x7f080186;

    public static int assets_original_cloudtimbres_timbre572 = 0x7f080187;

    public static int assets_original_cloudtimbres_timbre573 = 0x7f080188;

    public static int assets_original_cloudtimbres_timbre574 = 0x7f080189;

    public static int assets_original_cloudtimbres_timbre635 = 0x7f08018a;

    public static int assets_original_cloudtimbres_timbre636 = 0x7f08018b;

    public static int assets_original_cloudtimbres_timbre637 = 0x7f08018c;

    public static int assets_original_cloudtimbres_timbre638 = 0x7f08018d;

    public static int assets_original_dialog_close = 0x7f08018e;

    public static int assets_original_dialog_phone_login = 0x7f08018f;

    public static int assets_original_dialog_qq_login = 0x7f080190;

    public static int assets_original_dialog_wechat_login = 0x7f080191;

    public static int assets_original_gif_home = 0x7f080192;

    public static int assets_original_ic_auth_close = 0x7f080193;

    public static int assets_original_ic_back = 0x7f080194;

    public static int assets_original_ic_black_back = 0x7f080195;

    public static int assets_original_ic_choose_game = 0x7f080196;

    public static int assets_original_ic_choose_qq = 0x7f080197;

    public static int assets_original_ic_choose_wechat = 0x7f080198;

    public static int assets_original_ic_close = 0x7f080199;

    public static int assets_original_ic_course_float_bg = 0x7f08019a;

    public static int assets_original_ic_course_qq_bg = 0x7f08019b;

    public static int assets_original_ic_course_wechat_bg = 0x7f08019c;

    public static int assets_original_ic_custom_setting = 0x7f08019d;

    public static int assets_original_ic_float_setting = 0x7f08019e;

    public static int assets_original_ic_float_voice_volume_bg = 0x7f08019f;

    public static int assets_original_ic_float_volume_bg = 0x7f0801a0;

    public static int assets_original_ic_help_setting = 0x7f0801a1;

    public static int assets_original_ic_home_close = 0x7f0801a2;

    public static int assets_original_ic_home_four = 0x7f0801a3;

    public static int assets_original_ic_home_normal = 0x7f0801a4;

    public static int assets_original_ic_home_one_ai = 0x7f0801a5;

    public static int assets_original_ic_home_selector = 0x7f0801a6;

    public static int assets_original_ic_home_three_ai = 0x7f0801a7;

    public static int assets_original_ic_home_to_vip = 0x7f0801a8;

    public static int assets_original_ic_home_two = 0x7f0801a9;

    public static int assets_original_ic_launcher = 0x7f0801aa;

    public static int assets_original_ic_login_choose_qq = 0x7f0801ab;

    public static int assets_original_ic_login_choose_wechat = 0x7f0801ac;

    public static int assets_original_ic_main_bottom_normal = 0x7f0801ad;

    public static int assets_original_ic_main_bottom_selector = 0x7f0801ae;

    public static int assets_original_ic_main_float_disable = 0x7f0801af;

    public static int assets_original_ic_main_float_enable = 0x7f0801b0;

    public static int assets_original_ic_recording_voice_normal = 0x7f0801b1;

    public static int assets_original_ic_report_setting = 0x7f0801b2;

    public static int assets_original_ic_right = 0x7f0801b3;

    public static int assets_original_ic_setting_account = 0x7f0801b4;

    public static int assets_original_ic_setting_ad = 0x7f0801b5;

    public static int assets_original_ic_setting_ad_help = 0x7f0801b6;

    public static int assets_original_ic_setting_bg = 0x7f0801b7;

    public static int assets_original_ic_setting_content = 0x7f0801b8;

    public static int assets_original_ic_setting_disclaimer = 0x7f0801b9;

    public static int assets_original_ic_setting_help = 0x7f0801ba;

    public static int assets_original_ic_setting_normal = 0x7f0801bb;

    public static int assets_original_ic_setting_permission = 0x7f0801bc;

    public static int assets_original_ic_setting_private = 0x7f0801bd;

    public static int assets_original_ic_setting_report = 0x7f0801be;

    public static int assets_original_ic_setting_right = 0x7f0801bf;

    public static int assets_original_ic_setting_selector = 0x7f0801c0;

    public static int assets_original_ic_setting_to_open_vip = 0x7f0801c1;

    public static int assets_original_ic_setting_user = 0x7f0801c2;

    public static int assets_original_ic_setting_vip = 0x7f0801c3;

    public static int assets_original_ic_setting_vip_icon = 0x7f0801c4;

    public static int assets_original_ic_setting_vip_my = 0x7f0801c5;

    public static int assets_original_ic_setting_vip_open = 0x7f0801c6;

    public static int assets_original_ic_share_collect = 0x7f0801c7;

    public static int assets_original_ic_share_computer = 0x7f0801c8;

    public static int assets_original_ic_share_qq = 0x7f0801c9;

    public static int assets_original_ic_share_wechat = 0x7f0801ca;

    public static int assets_original_ic_voice_share = 0x7f0801cb;

    public static int assets_original_ic_volume_1 = 0x7f0801cc;

    public static int assets_original_ic_white_back = 0x7f0801cd;

    public static int assets_original_icon_delete_normal = 0x7f0801ce;

    public static int assets_original_unlock = 0x7f0801cf;

    public static int assets_original_vip_check_recommend_vip_selector = 0x7f0801d0;

    public static int assets_original_vip_check_vip_normal = 0x7f0801d1;

    public static int assets_original_vip_check_vip_selector = 0x7f0801d2;

    public static int assets_original_vip_dialog_open_lock_vip_bg = 0x7f0801d3;

    public static int assets_original_vip_dialog_open_lock_vip_close = 0x7f0801d4;

    public static int assets_original_vip_dialog_time_limited_bg_one = 0x7f0801d5;

    public static int assets_original_vip_dialog_time_limited_use = 0x7f0801d6;

    public static int assets_original_vip_dialog_vip_bg = 0x7f0801d7;

    public static int assets_original_vip_ic_rating_starts = 0x7f0801d8;

    public static int assets_original_vip_ic_recommend_five = 0x7f0801d9;

    public static int assets_original_vip_ic_recommend_four = 0x7f0801da;

    public static int assets_original_vip_ic_recommend_hot = 0x7f0801db;

    public static int assets_original_vip_ic_recommend_one = 0x7f0801dc;

    public static int assets_original_vip_ic_recommend_seven = 0x7f0801dd;

    public static int assets_original_vip_ic_recommend_six = 0x7f0801de;

    public static int assets_original_vip_ic_recommend_three = 0x7f0801df;

    public static int assets_original_vip_ic_recommend_two = 0x7f0801e0;

    public static int assets_original_vip_ic_vip_alipay = 0x7f0801e1;

    public static int assets_original_vip_ic_vip_answer = 0x7f0801e2;

    public static int assets_original_vip_ic_vip_avatar_login = 0x7f0801e3;

    public static int assets_original_vip_ic_vip_bg = 0x7f0801e4;

    public static int assets_original_vip_ic_vip_close = 0x7f0801e5;

    public static int assets_original_vip_ic_vip_coupon_down = 0x7f0801e6;

    public static int assets_original_vip_ic_vip_coupon_icon = 0x7f0801e7;

    public static int assets_original_vip_ic_vip_dialog_coupon_use = 0x7f0801e8;

    public static int assets_original_vip_ic_vip_down = 0x7f0801e9;

    public static int assets_original_vip_ic_vip_float = 0x7f0801ea;

    public static int assets_original_vip_ic_vip_high_voice = 0x7f0801eb;

    public static int assets_original_vip_ic_vip_package = 0x7f0801ec;

    public static int assets_original_vip_ic_vip_permanent_bg = 0x7f0801ed;

    public static int assets_original_vip_ic_vip_question = 0x7f0801ee;

    public static int assets_original_vip_ic_vip_text = 0x7f0801ef;

    public static int assets_original_vip_ic_vip_title_hint = 0x7f0801f0;

    public static int assets_original_vip_ic_vip_voice = 0x7f0801f1;

    public static int assets_original_vip_ic_vip_voice_voice = 0x7f0801f2;

    public static int assets_original_vip_ic_vip_wechat = 0x7f0801f3;

    public static int assets_original_vip_ic_vip_zero_price = 0x7f0801f4;

    public static int assets_original_vip_ic_white_back = 0x7f0801f5;

    public static int assets_settingsglass_settingsaccountglass = 0x7f0801f6;

    public static int assets_settingsglass_settingsadsglass = 0x7f0801f7;

    public static int assets_settingsglass_settingscontractglass = 0x7f0801f8;

    public static int assets_settingsglass_settingsdocumentglass = 0x7f0801f9;

    public static int assets_settingsglass_settingsfeedbackglass = 0x7f0801fa;

    public static int assets_settingsglass_settingsfloatglass = 0x7f0801fb;

    public static int assets_settingsglass_settingshelpglass = 0x7f0801fc;

    public static int assets_settingsglass_settingsreportglass = 0x7f0801fd;

    public static int assets_settingsglass_settingssettingsglass = 0x7f0801fe;

    public static int assets_settingsglass_settingsshieldglass = 0x7f0801ff;

    public static int assets_settingsglass_settingssupportglass = 0x7f080200;

    public static int assets_settingsglass_settingsvipglass = 0x7f080201;

    public static int ic_launcher_background = 0x7f080376;

    public static int rn_edit_text_material = 0x7f08041f;

    public static int splashscreen_logo = 0x7f080427;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 0x7f130022;

    public static int expo_runtime_version = 0x7f1300bb;

    public static int expo_system_ui_user_interface_style = 0x7f1300bc;

    public static int react_native_dev_server_ip = 0x7f130199;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class color {
    private color() {
    }

    public static int colorPrimary = 0x7f060031;

    public static int iconBackground = 0x7f060079;

    public static int splashscreen_background = 0x7f0603c4;
  }

  public static final class integer {
    private integer() {
    }

    public static int react_native_dev_server_port = 0x7f0b0049;
  }

  public static final class style {
    private style() {
    }

    public static int AppTheme = 0x7f14000d;

    public static int Theme_App_SplashScreen = 0x7f140284;
  }

  public static final class raw {
    private raw() {
    }

    public static int __node_modules_pnpm_expogooglefontsmaterialsymbols0443_node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 0x7f120000;

    public static int assets_original_home_voice_package_float = 0x7f120001;

    public static int assets_original_home_voice_package_qq = 0x7f120002;

    public static int assets_original_home_voice_package_wechat = 0x7f120003;

    public static int assets_original_recommend_vip_video = 0x7f120004;

    public static int assets_original_svg_gift = 0x7f120005;

    public static int assets_original_svg_main_vip = 0x7f120006;

    public static int assets_original_svg_splash = 0x7f120007;

    public static int assets_original_voice_baby = 0x7f120008;

    public static int assets_original_voice_cat = 0x7f120009;

    public static int assets_original_voice_clap = 0x7f12000a;

    public static int assets_original_voice_door = 0x7f12000b;

    public static int assets_original_voice_drag = 0x7f12000c;

    public static int assets_original_voice_drive = 0x7f12000d;

    public static int assets_original_voice_drum = 0x7f12000e;

    public static int assets_original_voice_fireworks = 0x7f12000f;

    public static int assets_original_voice_high_selector = 0x7f120010;

    public static int assets_original_voice_jungle = 0x7f120011;

    public static int assets_original_voice_movie = 0x7f120012;

    public static int assets_original_voice_rain = 0x7f120013;

    public static int assets_original_voice_rescue = 0x7f120014;

    public static int assets_original_voice_rhythm = 0x7f120015;

    public static int assets_original_voice_seaside = 0x7f120016;

    public static int assets_original_voice_shoot = 0x7f120017;

    public static int assets_original_voice_siren = 0x7f120018;

    public static int assets_original_voice_surprised = 0x7f120019;

    public static int assets_original_voice_terror = 0x7f12001a;

    public static int keep = 0x7f12001c;
  }
}
