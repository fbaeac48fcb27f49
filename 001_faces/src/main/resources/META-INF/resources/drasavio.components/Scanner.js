/*
 * The client side of ru.drasavio.faces.components.Scanner: ScannerRenderer writes
 * "new RichFaces.ui.Scanner(clientId, options)" after the button and the applet "<clientId>Applet".
 * Options: showui, fileformat (tiff, bmp, jpeg or a FileFormat code), compression and pixeltype
 * (codes), filename (id of the input with the file name), actionUrl, deviceListCombo (id of a select
 * filled with the applet's devices), onuploadcomplete and onerror.
 */
window.RichFaces = window.RichFaces || {};
RichFaces.ui = RichFaces.ui || {};

RichFaces.ui.Scanner = function(clientId, options) {
    var FORMATS = {tiff: 0, bmp: 2, jpeg: 4, pdf: 10};
    var button = document.getElementById(clientId);
    var applet = function() {
        return document.getElementById(clientId + "Applet");
    };
    var fail = function(message) {
        if (options.onerror) {
            options.onerror.call(button, {type: "error", source: button, description: message});
        }
    };

    var combo = options.deviceListCombo ? document.getElementById(options.deviceListCombo) : null;
    if (combo) {
        try {
            var devices = applet().getDataSourceList();
            combo.options.length = 0;
            for (var i = 0; i < devices.size(); i++) {
                var device = devices.get(i);
                combo.options[i] = new Option("" + device.getName(), "" + device.getIndex());
            }
        } catch (e) {
            fail(e.message);
        }
    }

    button.onclick = function() {
        var format = FORMATS[("" + options.fileformat).toLowerCase()];
        var input = options.filename ? document.getElementById(options.filename) : null;
        var viewState = button.form ? button.form.elements["javax.faces.ViewState"] : null;
        var response;
        try {
            response = "" + applet().scanAndUpload(options.actionUrl, !!options.showui,
                format === undefined ? parseInt(options.fileformat, 10) : format,
                options.compression || 0, options.pixeltype || 0, viewState ? viewState.value : "",
                clientId, input ? input.value : "", combo && combo.value ? parseInt(combo.value, 10) : 0);
        } catch (e) {
            fail(e.message);
            return false;
        }
        var request = {status: 200, responseText: response,
            responseXML: new DOMParser().parseFromString(response, "text/xml")};
        jsf.ajax.response(request, {sourceid: button, element: button,
            formid: button.form ? button.form.id : null, onerror: options.onerror,
            onevent: function(data) {
                if (data.status === "success" && options.onuploadcomplete) {
                    options.onuploadcomplete.call(button, data);
                }
            }});
        return false;
    };
};
