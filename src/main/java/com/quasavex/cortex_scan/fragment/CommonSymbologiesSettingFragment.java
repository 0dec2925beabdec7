package com.quasavex.cortex_scan.fragment;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology.CDSymbologyType;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.symbology.code1d.CodabarView;
import com.quasavex.cortex_scan.view.symbology.code1d.Code11View;
import com.quasavex.cortex_scan.view.symbology.code1d.Code128View;
import com.quasavex.cortex_scan.view.symbology.code1d.Code32View;
import com.quasavex.cortex_scan.view.symbology.code1d.Code39View;
import com.quasavex.cortex_scan.view.symbology.code1d.Code93View;
import com.quasavex.cortex_scan.view.symbology.code1d.EAN13View;
import com.quasavex.cortex_scan.view.symbology.code1d.EAN8View;
import com.quasavex.cortex_scan.view.symbology.code1d.GS1DataBarView;
import com.quasavex.cortex_scan.view.symbology.code1d.Hongkong2of5View;
import com.quasavex.cortex_scan.view.symbology.code1d.IATA2of5View;
import com.quasavex.cortex_scan.view.symbology.code1d.Interleaved2of5View;
import com.quasavex.cortex_scan.view.symbology.code1d.MSIPlesseyView;
import com.quasavex.cortex_scan.view.symbology.code1d.Matrix2of5View;
import com.quasavex.cortex_scan.view.symbology.code1d.NEC2of5View;
import com.quasavex.cortex_scan.view.symbology.code1d.PlesseyView;
import com.quasavex.cortex_scan.view.symbology.code1d.Straight2of5View;
import com.quasavex.cortex_scan.view.symbology.code1d.TelepenView;
import com.quasavex.cortex_scan.view.symbology.code1d.TriopticView;
import com.quasavex.cortex_scan.view.symbology.code1d.UPCAView;
import com.quasavex.cortex_scan.view.symbology.code1d.UPCEView;
import com.quasavex.cortex_scan.view.symbology.code2d.AztecView;
import com.quasavex.cortex_scan.view.symbology.code2d.CodablockFView;
import com.quasavex.cortex_scan.view.symbology.code2d.Code49View;
import com.quasavex.cortex_scan.view.symbology.code2d.CompositeView;
import com.quasavex.cortex_scan.view.symbology.code2d.DataMatrixView;
import com.quasavex.cortex_scan.view.symbology.code2d.DotCodeView;
import com.quasavex.cortex_scan.view.symbology.code2d.GridMatrixView;
import com.quasavex.cortex_scan.view.symbology.code2d.HanXinCodeView;
import com.quasavex.cortex_scan.view.symbology.code2d.MaxiCodeView;
import com.quasavex.cortex_scan.view.symbology.code2d.MicroPDF417View;
import com.quasavex.cortex_scan.view.symbology.code2d.MicroQRView;
import com.quasavex.cortex_scan.view.symbology.code2d.PDF417View;
import com.quasavex.cortex_scan.view.symbology.code2d.QRView;
import com.quasavex.cortex_scan.view.symbology.codepostal.PostalView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

import java.util.ArrayList;

/**
 * Base of the symbology pages: the 1D, 2D and postal groups a subclass assigns from its layout,
 * and the rows put into them. A module assigns only the groups its symbologies need.
 */
public abstract class CommonSymbologiesSettingFragment extends BaseFragment {
    protected LinearLayoutCompat m1DSymLayout;
    protected LinearLayoutCompat m2DSymLayout;
    protected LinearLayoutCompat mPostalSymLayout;

    /**
     * Adds one row per entry, in list order, to the group SymbologyUtils.checkSymbologyCategory
     * gives. An entry whose group is not assigned, or that has no row, is left out.
     */
    protected void addSymbologyView(ArrayList<SymbologyObj> symbologyList) {
        for (SymbologyObj symbologyObj : symbologyList) {
            LinearLayoutCompat groupLayout;
            switch (SymbologyUtils.checkSymbologyCategory(symbologyObj.getSymbology())) {
                case SymbologyUtils.SYMBOLOGY_1D:
                    groupLayout = m1DSymLayout;
                    break;
                case SymbologyUtils.SYMBOLOGY_2D:
                    groupLayout = m2DSymLayout;
                    break;
                case SymbologyUtils.SYMBOLOGY_POSTAL:
                    groupLayout = mPostalSymLayout;
                    break;
                default:
                    groupLayout = null;
            }
            if (groupLayout == null) {
                continue;
            }

            View rowView = createSymbologyView(groupLayout.getContext(), symbologyObj.getSymbology());
            if (rowView == null) {
                continue;
            }
            ((SymbologyImpl) rowView).setSymbologyObj(symbologyObj);
            groupLayout.addView(rowView);
        }
    }

    private static View createSymbologyView(Context context, CDSymbologyType symbology) {
        switch (symbology) {
            case codabar: return new CodabarView(context);
            case code11: return new Code11View(context);
            case code128: return new Code128View(context);
            case code32: return new Code32View(context);
            case code39: return new Code39View(context);
            case code93: return new Code93View(context);
            case ean13: return new EAN13View(context);
            case ean8: return new EAN8View(context);
            case gs1DatabarStacked: return new GS1DataBarView(context);
            case hongkong2of5: return new Hongkong2of5View(context);
            case iata2of5: return new IATA2of5View(context);
            case interleaved2of5: return new Interleaved2of5View(context);
            case matrix2of5: return new Matrix2of5View(context);
            case msiPlessey: return new MSIPlesseyView(context);
            case nec2of5: return new NEC2of5View(context);
            case plessey: return new PlesseyView(context);
            case straight2of5: return new Straight2of5View(context);
            case telepen: return new TelepenView(context);
            case trioptic: return new TriopticView(context);
            case upca: return new UPCAView(context);
            case upce: return new UPCEView(context);
            case aztecCode: return new AztecView(context);
            case codablockF: return new CodablockFView(context);
            case code49: return new Code49View(context);
            case code128_CCA: return new CompositeView(context);
            case dataMatrix: return new DataMatrixView(context);
            case dotcode: return new DotCodeView(context);
            case gridMatrix: return new GridMatrixView(context);
            case hanxin: return new HanXinCodeView(context);
            case maxiCode: return new MaxiCodeView(context);
            case microPDF417: return new MicroPDF417View(context);
            case qrCodeMicro: return new MicroQRView(context);
            case pdf417: return new PDF417View(context);
            case qrCode: return new QRView(context);
            case australiaPost:
            case canadaPost:
            case dutchPost:
            case japanPost:
            case koreaPost:
            case royalMail:
            case upuTag:
            case uspsIntelligentMail:
            case uspsPlanet:
            case uspsPostnet:
                return new PostalView(context);
            default:
                return null;
        }
    }
}
