/**
 * The client of DWScannerRenderer on the Dynamic Web TWAIN SDK (Dynamsoft.WebTwainEnv), which
 * scans through the Dynamic Web TWAIN service of the user's machine. Unless the page already has
 * the SDK, its dynamsoft.webtwain.initiate.js is loaded from installationURL (its resources path);
 * the product key and the trial flag go to it as the page gives them. Without the SDK the
 * container DWTNonInstallContainerID shows a link to installationURL.
 *
 * window.dwtwain.scanner: scanImage() scans from the chosen source into the viewer,
 * thumbnailRemove() removes the selected images, upload() posts each image as the multipart part
 * named clientId, with the fields of the form (the comment among them), to the action URL and then
 * sends OK; redirectCancel() sends Cancel. OK and Cancel are the parameter clientId + ":action"
 * with the value okAction or cancelAction.
 */
window.RichFaces = window.RichFaces || {};
RichFaces.ui = RichFaces.ui || {};

RichFaces.ui.DWScanner = function(clientId, actionUrl, productKey, installationURL, isTrial) {
    this.clientId = clientId;
    this.actionUrl = actionUrl;
    this.productKey = productKey;
    this.installationURL = installationURL || "";
    this.isTrial = isTrial;
    window.dwtwain = {scanner: this};
    var self = this;
    if (window.Dynamsoft && Dynamsoft.WebTwainEnv) {
        this.load();
    } else {
        var script = document.createElement("script");
        script.src = this.installationURL + "dynamsoft.webtwain.initiate.js";
        script.onload = function() {
            self.load();
        };
        script.onerror = function() {
            self.notInstalled();
        };
        document.getElementsByTagName("head")[0].appendChild(script);
    }
};

RichFaces.ui.DWScanner.prototype = {
    load: function() {
        var self = this;
        var env = Dynamsoft.WebTwainEnv;
        env.AutoLoad = false;
        env.ResourcesPath = this.installationURL;
        env.ProductKey = this.productKey;
        env.Trial = this.isTrial;
        env.Containers = [{ContainerId: "DWTContainerID", Width: "100%", Height: "100%"}];
        env.RegisterEvent("OnWebTwainReady", function() {
            self.ready();
        });
        env.Load();
    },

    notInstalled: function() {
        var container = document.getElementById("DWTNonInstallContainerID");
        var link = document.createElement("a");
        link.href = this.installationURL;
        link.appendChild(document.createTextNode("Dynamic Web TWAIN не установлен"));
        container.appendChild(link);
        container.style.display = "block";
    },

    /** Lists the sources and enables the buttons. */
    ready: function() {
        this.dwt = Dynamsoft.WebTwainEnv.GetWebTwain("DWTContainerID");
        var select = document.getElementById("dataSource");
        select.options.length = 0;
        for (var i = 0; i < this.dwt.SourceCount; i++) {
            select.options.add(new Option(this.dwt.GetSourceNameItems(i), i));
        }
        document.getElementById("IfInitInfo").value = "1";
        document.getElementById("DWTDeleteButton").disabled = false;
        document.getElementById("DWTScanButton").disabled = false;
        document.getElementById("DWTSendButton").disabled = false;
    },

    scanImage: function() {
        this.dwt.SelectSourceByIndex(document.getElementById("dataSource").selectedIndex);
        this.dwt.OpenSource();
        this.dwt.IfShowUI = document.getElementById("ShowUI").checked;
        this.dwt.IfFeederEnabled = document.getElementById("ADF").checked;
        this.dwt.IfDisableSourceAfterAcquire = true;
        this.dwt.AcquireImage();
    },

    thumbnailRemove: function() {
        this.dwt.RemoveAllSelectedImages();
    },

    /** Posts the images one by one, then sends OK. */
    upload: function() {
        var self = this;
        var index = 0;
        var next = function() {
            if (index >= self.dwt.HowManyImagesInBuffer) {
                self.send("okAction");
                return;
            }
            var name = "scan" + (index + 1) + ".jpg";
            self.dwt.ConvertToBlob([index++], EnumDWT_ImageType.IT_JPG, function(blob) {
                self.post(blob, name, next);
            }, function(code, message) {
                alert(message);
            });
        };
        next();
    },

    redirectCancel: function() {
        this.send("cancelAction");
    },

    post: function(blob, name, done) {
        var element = document.getElementById(this.clientId);
        var data = new FormData(element.closest("form"));
        data.append("org.richfaces.ajax.component", this.clientId);
        data.append(this.clientId, blob, name);
        var xhr = new XMLHttpRequest();
        xhr.open("POST", this.actionUrl, true);
        xhr.onreadystatechange = function() {
            if (xhr.readyState == 4 && xhr.status == 200 && xhr.responseXML) {
                jsf.ajax.response(xhr, {sourceid: element, element: element});
                done();
            }
        };
        xhr.send(data);
    },

    /** Sends OK (okAction) or Cancel (cancelAction) as a JSF ajax request of the component. */
    send: function(action) {
        var options = {"org.richfaces.ajax.component": this.clientId, execute: this.clientId};
        options[this.clientId + ":action"] = action;
        jsf.ajax.request(document.getElementById(this.clientId), null, options);
    }
};
